/*
 * Activates or deactivates one courier account, then clears the pending toggle target whether or
 * not the call succeeded. On success it reloads couriers and zones through refreshCouriers. On
 * failure it only shows the message and leaves the list as it was.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

suspend fun setCourierActiveAndRefresh(
    repository: ManagerRepository,
    target: CourierUser,
    activate: Boolean,
    toggleActiveTargetState: MutableState<CourierUser?>,
    refreshingState: MutableState<Boolean>,
    couriersState: MutableState<List<Pair<CourierUser, TrackingCourier?>>>,
    zonesState: MutableState<List<ZoneOption>>,
    errorState: MutableState<String>
) {
    val result = repository.setCourierAccountActive(target.id, activate)
    toggleActiveTargetState.value = null
    if (!result.ok) {
        errorState.value = result.message()
    } else {
        refreshCouriers(repository, refreshingState, couriersState, zonesState, errorState)
    }
}
