package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.PanelCard

private fun LazyListScope.CourierStatsContent(stats: List<CourierStat>) {
    // Pairs stats into rows of two, so five stats give rows of 2, 2 and 1.
    items(stats.chunked(2)) { rowStats ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Each card takes weight 1f, so two cards in a row split the width evenly.
            rowStats.forEach { stat ->
                PanelCard(modifier = Modifier.weight(1f), padding = PaddingValues(0.dp), contentPadding = PaddingValues(14.dp)) { CourierStatContent(stat) }
            }
            // Keeps a lone card at half width in the last row
            if (rowStats.size == 1) Spacer(Modifier.weight(1f))
        }
    }
}
