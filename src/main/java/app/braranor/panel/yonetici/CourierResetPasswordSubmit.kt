/*
 * Sends a new password for one courier. On success it hides the reset dialog and clears the typed
 * password before calling onSaved. On failure the dialog and the password stay and the message is
 * shown.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

suspend fun courierResetPasswordSubmit(
    repository: ManagerRepository,
    user: CourierUser,
    onSaved: () -> Unit,
    newPasswordState: MutableState<String>,
    loadingState: MutableState<Boolean>,
    showResetPasswordState: MutableState<Boolean>,
    resetErrorState: MutableState<String>
) {
    val result = repository.resetPassword(user.id, newPasswordState.value)
    loadingState.value = false
    if (result.ok) {
        showResetPasswordState.value = false
        newPasswordState.value = ""
        onSaved()
    } else {
        resetErrorState.value = result.message()
    }
}
