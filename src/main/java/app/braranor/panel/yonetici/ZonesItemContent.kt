/*
 * Draws one zone of a lazy list as a card with its name, a badge for its assignment mode, a
 * four-way mode picker and a button for editing rules. State lives in MutableState holders shared
 * with the caller. Picking a new mode first rewrites that zone in zones, then a coroutine sends
 * the change through the repository and calls refreshZones, with refreshing and error marking
 * progress and failure.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.FilterRow
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.assignmentModeLabel
import app.braranor.panel.core.requireSuccess

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

//Composable alanı için MutableState kullanılıyor
internal class ZonesItemContent(
    private val items: List<Any?>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val refreshing: MutableState<Boolean>,
    private val zones: MutableState<List<ZoneDetail>>,
    private val error: MutableState<String>,
    private val editingZone: MutableState<ZoneDetail?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
with(itemScope) {
        // The entry at index is cast to ZoneDetail, so the index must be in range and the entry
        // must be a non-null ZoneDetail, or this throws.
        val item = items[index] as ZoneDetail
        PanelCard {
                Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // weight(1f) gives the name the width left beside the badge, and a
                            // single ellipsized line keeps a long name from pushing the badge out.
                            Text(
                                item.name,
                                style = MaterialTheme.typography.titleSmall,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.weight(1f),
                            )
                            StatusBadge(assignmentModeLabel(item.mode), "ASSIGNED")
                        }
                        // The first value of each pair is the mode code that is compared with
                        // item.mode and passed to the callback; the second is the label shown.
                        FilterRow(
                            options = listOf(
                                "QUEUE" to "Sıra + Kafa",
                                "DISPATCH" to "Otomatik",
                                "POOL" to "Havuz",
                                "AUTO" to "Teklif",
                            ),
                            selected = item.mode,
                            0.dp,
                        ) { mode ->
                            // Nothing is sent for the mode already selected or while a refresh runs.
                            if (mode == item.mode || refreshing.value) return@FilterRow
                            // Only the zone with the same id is replaced by a copy with the new
                            // mode; for example, picking DISPATCH on B turns [A QUEUE, B POOL]
                            // into [A QUEUE, B DISPATCH].
                            zones.value = zones.value.map { if (it.id == item.id) it.copy(mode = mode) else it }
                            scope.launch {
                                // The guard above checks this flag, so further picks are ignored
                                // once this coroutine has started.
                                refreshing.value = true
                                error.value = ""
                                // runCatching catches both a throwing call and a result rejected
                                // by requireSuccess; a failure with no message gets the fixed
                                // fallback text.
                                runCatching { repository.updateZoneMode(item.id, mode).requireSuccess() }
                                    .onFailure { error.value = it.message ?: "Bölge modu güncellenemedi." }
                                // refreshZones is called after success and failure alike.
                                refreshZones(repository, refreshing, zones, error)
                            }
                        }
                        ActionButton(
                            text = "Kuralları düzenle",
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            editingZone.value = item
                        }
                    }
        }
}
    }
}
