/*
 * Renders one cash reconciliation as a card body: the courier name with a status badge, the
 * business day with expected cash, optional declared and difference amounts, an optional note, and
 * approve and dispute buttons. The row is stateless. It reads only refreshing.value and hands the
 * other MutableState holders it receives to ApproveReconciliationLauncher and OpenDisputeAction.
 * Because refreshing is read on each recomposition, both buttons turn disabled as soon as a caller
 * sets it to true and turn enabled again when it is cleared.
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
import app.braranor.panel.core.paymentStatus
import app.braranor.panel.core.money
import app.braranor.panel.core.tabularText

import kotlinx.coroutines.CoroutineScope

/**
 * Most parameters go unused here and pass straight to ApproveReconciliationLauncher. Only
 * disputeNote and disputeTarget go to OpenDisputeAction, so adding a state to the approve flow
 * means threading it through this signature.
 */
@Composable
fun ReconciliationRowContent(
    reconciliation: Reconciliation,
    scope: CoroutineScope,
    repository: ManagerRepository,
    section: MutableState<String>,
    refreshing: MutableState<Boolean>,
    documents: MutableState<List<CourierDocumentItem>>,
    reconciliations: MutableState<List<Reconciliation>>,
    shiftReport: MutableState<ShiftReport?>,
    appFilter: MutableState<String>,
    applications: MutableState<List<CourierApplication>>,
    zones: MutableState<List<ZoneOption>>,
    deletions: MutableState<List<DeletionRequestItem>>,
    rejections: MutableState<List<Rejection>>,
    error: MutableState<String>,
    disputeNote: MutableState<String>,
    disputeTarget: MutableState<Reconciliation?>
) {
Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the name all width left over after the badge, so a long name is
                // cut to one line with an ellipsis instead of pushing the badge off the row.
                Text(
                    reconciliation.courierName,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleSmall
                )
                // The raw status string is used twice: once mapped by paymentStatus into the
                // badge's style, and once as the badge label.
                StatusBadge(paymentStatus(reconciliation.status), reconciliation.status)
            }
            // Expected cash is always shown, even when it is zero, unlike the declared line below.
            Text(
                "${reconciliation.businessDay} · Sistem nakit: ${money(reconciliation.expectedCashKurus)}",
                style = MaterialTheme.typography.bodyMedium
            )
            // Declared amount and difference are only shown once the courier has declared cash or a difference exists
            if (reconciliation.declaredCashKurus > 0 || reconciliation.diffKurus != 0L) {
                // With declared 0 and diff -5000 this line still appears, colored primary because
                // the difference is nonzero. With declared 5000 and diff 0 it uses the muted
                // onSurfaceVariant color.
                Text(
                    "Bildirilen ${money(reconciliation.declaredCashKurus)} · Fark ${money(reconciliation.diffKurus)}",
                    color = if (reconciliation.diffKurus != 0L) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = tabularText
                )
            }
            // A null, empty or whitespace-only note produces no Text at all.
            reconciliation.note?.takeIf { it.isNotBlank() }?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // Only the exact string "APPROVED" hides the actions. Any other status, including an
            // unrecognized one, shows both buttons.
            if (reconciliation.status != "APPROVED") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    ActionButton(
                        "Teslim aldım",
                        !refreshing.value,
                        Modifier.weight(1f)
                    ) {
                        // The launcher is called to build a function, and the trailing () runs it
                        // right away, so a fresh one is built on every click.
                        ApproveReconciliationLauncher(scope, repository, reconciliation, refreshing, section, documents, reconciliations, shiftReport, appFilter, applications, zones, deletions, rejections, error)()
                    }
                    // The dispute button follows the same build-then-invoke pattern and passes
                    // this row's reconciliation, so the dispute opens for this row.
                    SecondaryButton(
                        "İtiraz et",
                        !refreshing.value,
                        Modifier.weight(1f)
                    ) { OpenDisputeAction(reconciliation, disputeNote, disputeTarget)() }
                }
            }
        }
}
