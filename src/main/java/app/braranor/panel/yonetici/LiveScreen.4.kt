package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.FilterRow
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.SearchBar
import app.braranor.panel.core.SecondaryButton

data class PendingApprovals(
    val docs: Int = 0,
    val cash: Int = 0,
    val appl: Int = 0,
    val shifts: Int = 0,
    val del: Int = 0,
) {
    /**
     * Sum of all five counts, shown in the card title, e.g. 2 docs + 1 cash = 3.
     */
    val total get() = docs + cash + appl + shifts + del
}

// Card with the pending approval counts; opens the first category that has entries.
@Composable
private fun PendingApprovalsCard(
    approvals: PendingApprovals,
    busy: Boolean,
    onNavigate: (String) -> Unit,
) {
    // Picks the first category with entries, in the fixed order documents, cash, applications,
    // shifts, deletions; with all counts zero it still falls back to DOCUMENTS, so the card always
    // has a target.
    val target = when {
        approvals.docs > 0 -> "DOCUMENTS"
        approvals.cash > 0 -> "CASH"
        approvals.appl > 0 -> "APPLICATIONS"
        approvals.shifts > 0 -> "SHIFTS"
        approvals.del > 0 -> "DELETIONS"
        else -> "DOCUMENTS"
    }
    PanelCard(onClick = { onNavigate(target) }) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Bekleyen onaylar (${approvals.total})", style = MaterialTheme.typography.titleSmall)
                // Only non-zero categories are listed, in the same order as the target choice,
                // e.g. docs=2, del=1 gives "2 belge · 1 silme"; with nothing pending the line is
                // empty.
                val parts = buildList {
                    if (approvals.docs > 0) add("${approvals.docs} belge")
                    if (approvals.cash > 0) add("${approvals.cash} nakit")
                    if (approvals.appl > 0) add("${approvals.appl} başvuru")
                    if (approvals.shifts > 0) add("${approvals.shifts} vardiya")
                    if (approvals.del > 0) add("${approvals.del} silme")
                }.joinToString(" · ")
                Text(
                    parts,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                )
            }
            SecondaryButton("İncele", !busy, onClick = { onNavigate(target) })
        }
    }
}

// Search bar, zone filter (only when there is more than one zone) and the manual order button.
@Composable
private fun SearchAndFilterSection(
    search: String,
    onSearchChange: (String) -> Unit,
    zones: List<ZoneOption>,
    zoneFilter: String,
    onZoneFilterChange: (String) -> Unit,
    onOpenManualOrder: () -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        SearchBar(search, "Ara: kod, restoran, müşteri, kurye…", onSearchChange)
        // "ALL" is prepended as an extra option, so the selected value is either "ALL" or a zone
        // id.
        if (zones.size > 1) {
            FilterRow(
                options = listOf("ALL" to "Tümü") + zones.map { it.id to it.name },
                selected = zoneFilter,
                onSelect = onZoneFilterChange,
            )
        }
        ActionButton(
            "+ Manuel Sipariş",
            onClick = onOpenManualOrder,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        )
    }
}
