/*
 * Mode-selection callback for one zone that launches an update in scope only for a real change.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ZoneModeHandler(
    private val zone: ZoneDetail,
    private val scope: CoroutineScope,
    private val refreshing: MutableState<Boolean>,
    private val repository: ManagerRepository,
    private val zones: MutableState<List<ZoneDetail>>,
    private val error: MutableState<String>
) : (String) -> Unit {

    override fun invoke(mode: String) {
        // Choosing the zone's current mode, or any mode during a refresh, does nothing; e.g.
        // picking A for an A zone is ignored.
        if (zone.mode != mode && !refreshing.value) scope.launch {
            updateZoneModeAndRefresh(repository, zone, mode, refreshing, zones, error)
        }
    }
}
