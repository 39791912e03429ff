/*
 * Saves edits to an existing courier in up to two repository calls. It first sets the online-only
 * flag, but only if that flag differs from the courier's stored value, and then runs the main
 * profile update. Loading is cleared after the last call that runs. Success calls onSaved, and
 * failure writes the message to errorState.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

suspend fun courierEditSave(
    user: CourierUser,
    repository: ManagerRepository,
    onSaved: () -> Unit,
    editOnlineOnlyState: MutableState<Boolean>,
    nameState: MutableState<String>,
    zoneIdState: MutableState<String>,
    statusState: MutableState<String>,
    employmentState: MutableState<String>,
    shiftStartState: MutableState<String>,
    shiftEndState: MutableState<String>,
    offDaysState: MutableState<List<String>>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String>
) {
    // The online-only flag is only sent when it was changed in the dialog.
    if (editOnlineOnlyState.value != user.onlineOnly) {
        // Runs before the main update; a failure stops here with its message.
        val onlineOnlyResult = repository.setOnlineOnly(user.id, editOnlineOnlyState.value)
        // A failure here skips updateCourier entirely, and the form keeps its values for another
        // try.
        if (!onlineOnlyResult.ok) { loadingState.value = false; errorState.value = onlineOnlyResult.message(); return }
    }
    val name = nameState.value
    val zoneId = zoneIdState.value
    val status = statusState.value
    val employment = employmentState.value
    val shiftStart = shiftStartState.value
    val shiftEnd = shiftEndState.value
    val offDays = offDaysState.value
    // Example: the stored onlineOnly is false and the dialog has true, so setOnlineOnly(id, true)
    // ran first, and this call is reached only because it succeeded.
    val result = repository.updateCourier(user.id, name, zoneId, status, employment, shiftStart, shiftEnd, offDays)
    loadingState.value = false
    if (result.ok) {
        onSaved()
    } else {
        errorState.value = result.message()
    }
}
