/*
 * Renders one courier's shift request as a card in the approvals list, showing the name with a
 * status badge, a line with the weekly schedule, an optional note and, while the request can still
 * be acted on, approve and reject buttons. The card only reads and writes the MutableState holders
 * it receives. Approving hands all of them to ApproveShiftLauncher. Rejecting only resets
 * shiftRejectNote and sets shiftRejectTarget to this courier, leaving the rest to whatever
 * observes those two states.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge

import kotlinx.coroutines.CoroutineScope

internal class ApprovalsCourierCard(
    private val courier: ShiftReportCourier,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val section: MutableState<String>,
    private val refreshing: MutableState<Boolean>,
    private val documents: MutableState<List<CourierDocumentItem>>,
    private val reconciliations: MutableState<List<Reconciliation>>,
    private val shiftReport: MutableState<ShiftReport?>,
    private val appFilter: MutableState<String>,
    private val applications: MutableState<List<CourierApplication>>,
    private val zones: MutableState<List<ZoneOption>>,
    private val deletions: MutableState<List<DeletionRequestItem>>,
    private val rejections: MutableState<List<Rejection>>,
    private val error: MutableState<String>,
    private val shiftRejectNote: MutableState<String>,
    private val shiftRejectTarget: MutableState<ShiftReportCourier?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                // Weight 1f gives the name the width left over after the badge, and long names are
                // cut to one ellipsized line.
                Text(courier.courierName, modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Any status other than APPROVED or REJECTED, unknown values included, is labelled
                // "Bekliyor", while the raw status is passed through unchanged as the badge's
                // second argument.
                StatusBadge(
                    when (courier.status) {
                        "APPROVED" -> "Onaylı"
                        "REJECTED" -> "Reddedildi"
                        else -> "Bekliyor"
                    },
                    courier.status,
                )
            }
            // Builds one segment per ShiftDay entry in enum declaration order, each formatted for
            // this courier, joined with " · ".
            Text(ShiftDay.entries.joinToString(" · ", transform = ShiftScheduleTextFormatter(courier)), style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurface)
            // A null, empty or whitespace-only note produces no line.
            val note = courier.note?.takeIf { it.isNotBlank() }
            if (note != null) {
                Text("Not: $note", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // A REJECTED request that still has a requestId keeps both buttons.
            if (courier.requestId != null && courier.status != "APPROVED") {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
                    // Both buttons are disabled while refreshing.value is true.
                    ActionButton("Onayla", modifier = Modifier.weight(1f), enabled = !refreshing.value, onClick = ApproveShiftLauncher(scope, repository, courier, refreshing, section, documents, reconciliations, shiftReport, appFilter, applications, zones, deletions, rejections, error))
                    SecondaryButton("Reddet", modifier = Modifier.weight(1f), enabled = !refreshing.value) {
                        // Clearing the note before setting the target means a reject prompt for
                        // this courier starts with empty text.
                        shiftRejectNote.value = ""
                        shiftRejectTarget.value = courier
                    }
                }
            }
        }
    }
}
