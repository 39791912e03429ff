/*
 * Renders one entry of the assignment-rejection list in the Ekip & Onay screen.
 * RejectionRowContent is the per-index row builder that the screen's LazyColumn calls with its own
 * list snapshot. It casts the element and hands it, along with every shared state holder, to
 * RejectionCardContent inside a PanelCard. The card shows the courier, order code, day, status and
 * reason, plus two decision buttons. The action objects behind those buttons get the same state
 * holders the screen owns, so they work on the screen's lists and busy flag rather than on copies
 * held by the card.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.OrderCodeBadge
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.orderStatus
import kotlinx.coroutines.CoroutineScope

/**
 * Draws one Rejection card per index of items and passes every state holder unchanged to
 * RejectionCardContent.
 */
class RejectionRowContent(
    private val items: List<Any?>,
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
) {
    /**
     * Called from the screen as RejectionRowContent(list, ...)(this, it), where idx comes from
     * items(list.size, key = { list[it].id }) over that same list, so idx is always in range for
     * the snapshot the keys were built from.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        idx: Int,
    ) {
        // Throws ClassCastException if the element at idx is not a Rejection.
        val rejection = items[idx] as Rejection
        PanelCard {
            // The holders are passed through in the order RejectionCardContent declares them;
            // swapping two of the same type, such as two list holders, would still compile but
            // would make the actions write to the wrong list.
            RejectionCardContent(
                rejection,
                scope,
                repository,
                section,
                refreshing,
                documents,
                reconciliations,
                shiftReport,
                appFilter,
                applications,
                zones,
                deletions,
                rejections,
                error,
            )
        }
    }
}

/**
 * One assignment rejection waiting for a decision: the courier, the order and the reason. Onayla
 * accepts the courier's rejection, Reddet denies it; both reload the lists on success.
 */
@Composable
internal fun RejectionCardContent(
    rejection: Rejection,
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
) {
    // The name gets the leftover width through weight(1f) and is cut to one line, so a long name
    // can never push the order badge out of the row.
    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
        Text(rejection.courierName, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall, maxLines = 1)
        OrderCodeBadge(rejection.orderCode)
    }
    // The whole if-expression is the right operand of +, so for a free rejection the line reads
    // "<businessDay> · <orderStatus text> · Ücretsiz ret", and for any other rejection it stops
    // after the status.
    Text("${rejection.businessDay} · ${orderStatus(rejection.orderStatus)}" + if (rejection.free) " · Ücretsiz ret" else "",
        color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
    Text("Neden: ${rejection.reason}", style = MaterialTheme.typography.bodyMedium)
    // Both buttons share the row equally and are enabled only while refreshing is false, so no
    // decision can start while any load or other decision on the screen is still running.
    Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
        // The action receives the rejection together with section and every list holder, so it can
        // reload whichever section is showing after its request finishes.
        ActionButton("Onayla", !refreshing.value, Modifier.weight(1f), ApproveRejectionAction(scope, repository, rejection, refreshing,
            section, documents, reconciliations, shiftReport, appFilter, applications, zones, deletions, rejections, error))
        // Reddet is built the same way as Onayla, with an equal-weight button and the same state
        // holders; only the action class and the secondary button style differ.
        SecondaryButton("Reddet", !refreshing.value, Modifier.weight(1f), RejectRejectionAction(scope, repository, rejection, refreshing,
            section, documents, reconciliations, shiftReport, appFilter, applications, zones, deletions, rejections, error))
    }
}
