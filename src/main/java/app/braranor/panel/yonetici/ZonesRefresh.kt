/*
 * Gives a suspend entry point that hands the repository and state holders to refreshZones.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

//Bölge listesini depodan yeniden yükler
internal suspend fun zonesRefresh(
    repository: ManagerRepository,
    refreshing: MutableState<Boolean>,
    zones: MutableState<List<ZoneDetail>>,
    error: MutableState<String>
) {
    // The arguments are passed on unchanged and in the same order.
    refreshZones(repository, refreshing, zones, error)
}
