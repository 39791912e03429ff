/*
 * Renders one account deletion request as a card: name, login and request time beside a status
 * badge, an optional reason line, and action buttons only while the request is pending. Confirming
 * does not call the repository here; it only writes the item into the shared
 * confirmDeleteTargetState. Rejecting builds an ApprovalsRejectAction from the scope, repository,
 * item and the screen's shared states, then invokes it at once. Both buttons stay disabled while
 * refreshingState is true, so a second tap cannot start an overlapping action.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dateTime

import kotlinx.coroutines.CoroutineScope

// Content of a single account deletion request card, with confirm/reject actions while pending.
@Composable
internal fun ApprovalItemContent(
    item: DeletionRequestItem,
    scope: CoroutineScope,
    repository: ManagerRepository,
    selectedSectionState: MutableState<String>,
    refreshingState: MutableState<Boolean>,
    confirmDeleteTargetState: MutableState<DeletionRequestItem?>,
    documentsState: MutableState<List<CourierDocumentItem>>,
    reconciliationsState: MutableState<List<Reconciliation>>,
    shiftReportState: MutableState<ShiftReport?>,
    appFilterState: MutableState<String>,
    applicationsState: MutableState<List<CourierApplication>>,
    zonesState: MutableState<List<ZoneOption>>,
    deletionsState: MutableState<List<DeletionRequestItem>>,
    rejectionsState: MutableState<List<Rejection>>,
    errorState: MutableState<String>
) {
    // Reading through the delegate makes this composable recompose whenever the shared refreshing
    // flag changes, which re-evaluates the buttons' enabled state.
    val isRefreshing by refreshingState
    // Declared as var so that assigning to it writes straight into confirmDeleteTargetState, which
    // is shared with the rest of the screen.
    var confirmDeleteTarget by confirmDeleteTargetState
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives this column all width left after the badge, so a long name is
            // ellipsized instead of pushing the badge off the row.
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(
                    item.userName,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    "${item.userLogin} · ${dateTime(item.requestedAt)}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Known status codes get Turkish labels, and any other code is shown as raw text.
            // StatusBadge still receives the raw code alongside the label.
            val statusLabel = when (item.status) {
                "PENDING" -> "Bekliyor"
                "COMPLETED" -> "Tamamlandı"
                "REJECTED" -> "Reddedildi"
                else -> item.status
            }
            StatusBadge(statusLabel, item.status)
        }
        // A null, empty or whitespace-only reason such as "  " produces no line at all.
        item.reason?.takeIf { it.isNotBlank() }?.let { reason ->
            Text(
                "Neden: $reason",
                style = MaterialTheme.typography.bodySmall
            )
        }
        // COMPLETED, REJECTED and any unrecognised status render with no actions.
        if (item.status == "PENDING") {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons use weight(1f), so they split the row into equal halves.
                ActionButton(
                    "Silmeyi onayla",
                    enabled = !isRefreshing,
                    modifier = Modifier.weight(1f)
                ) {
                    // Only marks this item as the confirmation target; no deletion request is sent
                    // from this card.
                    confirmDeleteTarget = item
                }
                // ApprovalsRejectAction(...) returns something callable, and the trailing () runs
                // it immediately, so a new action is built on every click.
                // confirmDeleteTargetState is not passed to it.
                SecondaryButton(
                    "Reddet",
                    enabled = !isRefreshing,
                    modifier = Modifier.weight(1f),
                    onClick = {
                        ApprovalsRejectAction(
                            scope,
                            repository,
                            item,
                            refreshingState,
                            selectedSectionState,
                            documentsState,
                            reconciliationsState,
                            shiftReportState,
                            appFilterState,
                            applicationsState,
                            zonesState,
                            deletionsState,
                            rejectionsState,
                            errorState
                        )()
                    }
                )
            }
        }
    }
}
