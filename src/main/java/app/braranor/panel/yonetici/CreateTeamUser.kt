/*
 * Sends the new-staff form values held in Compose state to the repository and handles the result.
 * A failure leaves the dialog open and shows the message in it. A success closes the dialog and
 * reloads the team tab.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal suspend fun createTeamUser(
    repository: ManagerRepository,
    role: MutableState<String>,
    name: MutableState<String>,
    login: MutableState<String>,
    password: MutableState<String>,
    zoneId: MutableState<String>,
    saving: MutableState<Boolean>,
    creating: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    users: MutableState<List<StaffUser>>,
    zones: MutableState<List<ZoneOption>>,
    error: MutableState<String>,
    dialogError: MutableState<String>,
) {
    // A blank or whitespace-only zone id is sent as null, so an empty zone field means no zone.
    val result = repository.createStaffUser(
        role.value,
        name.value,
        login.value,
        password.value,
        zoneId.value.takeIf { it.isNotBlank() },
    )
    // Cleared before branching, so the saving flag resets on both failure and success.
    saving.value = false
    if (!result.ok) {
        dialogError.value = result.message()
    } else {
        creating.value = false
        refreshTeamUsersTab(repository, refreshing, users, zones, error)
    }
}
