package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

private suspend fun saveZoneRule(
    repository: ManagerRepository,
    zone: ZoneDetail,
    onSaved: () -> Unit,
    maxDistanceM: MutableState<String>,
    maxConcurrent: MutableState<String>,
    offerTimeoutSec: MutableState<String>,
    freeRejectsPerDay: MutableState<String>,
    prepMin: MutableState<String>,
    roadFactor: MutableState<String>,
    routePriority: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    error: MutableState<String>
) {
    // Blank or non-numeric fields are sent as 0, and the road factor falls back to 1.0.
    val result = repository.updateZoneRule(
        zone.id,
        ZoneRule(
            maxDistanceM.value.toIntOrNull() ?: 0,
            maxConcurrent.value.toIntOrNull() ?: 0,
            offerTimeoutSec.value.toIntOrNull() ?: 0,
            freeRejectsPerDay.value.toIntOrNull() ?: 0,
            routePriority.value,
            roadFactor.value.toDoubleOrNull() ?: 1.0,
            prepMin.value.toIntOrNull() ?: 0
        )
    )
    // Loading is cleared whether the save succeeds or fails; onSaved runs only on success.
    loading.value = false
    if (result.ok) onSaved()
    else error.value = result.message()
}
