/*
 * Converts the zone-rule form fields from text into a ZoneRule and asks the repository to update
 * the zone's rule, then calls onSaved on success or puts the result's message into error. The
 * ZoneRule arguments are positional, so their order, with routePriority before roadFactor and
 * prepMin last, must match its parameters.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal suspend fun saveZoneRule(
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
    // Blank or non-numeric fields are sent as 0, and a non-numeric or non-finite road factor
    // (org.json rejects NaN and Infinity) falls back to 1.0.
    val result = repository.updateZoneRule(
        zone.id,
        ZoneRule(
            maxDistanceM.value.toIntOrNull() ?: 0,
            maxConcurrent.value.toIntOrNull() ?: 0,
            offerTimeoutSec.value.toIntOrNull() ?: 0,
            freeRejectsPerDay.value.toIntOrNull() ?: 0,
            routePriority.value,
            roadFactor.value.toDoubleOrNull()?.takeIf { it.isFinite() } ?: 1.0,
            prepMin.value.toIntOrNull() ?: 0
        )
    )
    // Cleared once the request returns, whether the update succeeded or failed.
    loading.value = false
    if (result.ok) onSaved()
    else error.value = result.message()
}
