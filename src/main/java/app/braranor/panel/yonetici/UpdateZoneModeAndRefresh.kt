/*
 * Sends a zone's new mode to the repository, then reloads the zones on success or stores the
 * result's message in error.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal suspend fun updateZoneModeAndRefresh(
    repository: ManagerRepository,
    zone: ZoneDetail,
    mode: String,
    refreshing: MutableState<Boolean>,
    zones: MutableState<List<ZoneDetail>>,
    error: MutableState<String>
) {
    refreshing.value = true
    val result = repository.updateZoneMode(zone.id, mode)
    // Cleared before refreshZones runs, which receives this same flag.
    refreshing.value = false
    if (result.ok) refreshZones(repository, refreshing, zones, error)
    else error.value = result.message()
}
