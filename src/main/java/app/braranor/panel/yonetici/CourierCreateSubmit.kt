/*
 * Submits the new-courier form: reads every field from its Compose state, asks the repository to
 * create the courier, then clears the loading flag. On success it calls onCreated, and on failure
 * it writes the result's message to errorState.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

suspend fun courierCreateSubmit(
    repository: ManagerRepository,
    onCreated: () -> Unit,
    nameState: MutableState<String>,
    loginState: MutableState<String>,
    passwordState: MutableState<String>,
    zoneIdState: MutableState<String>,
    employmentState: MutableState<String>,
    shiftStartState: MutableState<String>,
    shiftEndState: MutableState<String>,
    offDaysState: MutableState<List<String>>,
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String>
) {
    val name = nameState.value
    val login = loginState.value
    val password = passwordState.value
    val zoneId = zoneIdState.value
    val employment = employmentState.value
    val shiftStart = shiftStartState.value
    val shiftEnd = shiftEndState.value
    val offDays = offDaysState.value
    // Each value was read once before this suspending call, so edits made while the call runs do
    // not change what is sent.
    val result = repository.createCourier(name, login, password, zoneId, employment, shiftStart, shiftEnd, offDays)
    loadingState.value = false
    if (result.ok) {
        onCreated()
    } else {
        errorState.value = result.message()
    }
}
