/*
 * Lays out courier statistics as cards inside a lazy list, two per row. CourierStatsContent splits
 * the list into pairs and builds one row item per pair, giving each card equal weight.
 * CourierStatContent then fills a card with one courier's name, duty badge and counters.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dutyStatus
import kotlin.math.roundToInt

internal fun LazyListScope.CourierStatsContent(stats: List<CourierStat>) {
    // chunked(2) yields pairs, so five stats make rows of 2, 2 and 1, and an empty list adds no
    // rows.
    items(stats.chunked(2)) { rowStats ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each card takes weight 1f, so two cards split the row width evenly after the 10.dp
            // gap.
            rowStats.forEach { stat ->
                PanelCard(modifier = Modifier.weight(1f), padding = PaddingValues(0.dp), contentPadding = PaddingValues(14.dp)) { CourierStatContent(stat) }
            }
            // Keeps a lone card at half width in the last row
            if (rowStats.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}

/** One courier's counters; a missing reject rate (NaN) shows as "—". */
@Composable
private fun CourierStatContent(stat: CourierStat) {
    Text(stat.name, style = MaterialTheme.typography.titleSmall, maxLines = 1)
    StatusBadge(dutyStatus(stat.duty), stat.duty)
    Text("Aktif paket: ${stat.activeOrders}", style = MaterialTheme.typography.bodySmall)
    Text("Alınan: ${stat.takes} · Ret: ${stat.rejections}", style = MaterialTheme.typography.bodySmall)
    // The NaN check must come first because roundToInt throws on NaN. Otherwise a rate of 0.125
    // becomes 12.5, rounds to 13 and prints as %13.
    Text("Ret oranı: " + if (stat.rejectRate.isNaN()) "—" else "%${(stat.rejectRate * 100).roundToInt()}", style = MaterialTheme.typography.bodySmall)
    // Zero or negative counts hide this line.
    if (stat.pendingApproval > 0) Text("Onay bekleyen ret: ${stat.pendingApproval}", style = MaterialTheme.typography.bodySmall)
}
