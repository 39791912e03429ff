/*
 * Renders the row at index i of a fixed reconciliation list as a PanelCard that holds
 * ReconciliationRowContent, using the LazyItemScope.(Int) shape that lazy list item content takes.
 * Every shared state and the coroutine scope are handed through unchanged, so the row's actions
 * write to the same states the rest of the approvals screen reads.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

internal class ApprovalsItemContent(
    private val items: List<Reconciliation>,
    private val coroutineScope: CoroutineScope,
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
    private val disputeNote: MutableState<String>,
    private val disputeTarget: MutableState<Reconciliation?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // items is the list captured at construction, not reconciliations.value, so i must fall
        // inside that list, and an index past its end throws IndexOutOfBoundsException.
        val reconciliation = items[i]
        PanelCard {
            ReconciliationRowContent(
                reconciliation,
                coroutineScope,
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
                disputeNote,
                disputeTarget,
            )
        }
    }
}
