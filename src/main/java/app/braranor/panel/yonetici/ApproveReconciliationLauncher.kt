/*
 * Approves one reconciliation when invoked as a click handler. It starts a coroutine in the given
 * scope, asks the repository to accept the reconciliation, and then either shows the failure
 * message or reloads the approvals screen state through refreshApprovals. The many MutableState
 * fields are never read here; they are only passed on so the refresh can rewrite them.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ApproveReconciliationLauncher(
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val reconciliation: Reconciliation,
    private val refreshing: MutableState<Boolean>,
    private val section: MutableState<String>,
    private val documents: MutableState<List<CourierDocumentItem>>,
    private val reconciliations: MutableState<List<Reconciliation>>,
    private val shiftReport: MutableState<ShiftReport?>,
    private val appFilter: MutableState<String>,
    private val applications: MutableState<List<CourierApplication>>,
    private val zones: MutableState<List<ZoneOption>>,
    private val deletions: MutableState<List<DeletionRequestItem>>,
    private val rejections: MutableState<List<Rejection>>,
    private val error: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The value true selects approval, and the decision note is left empty.
            val result = repository.decideReconciliation(reconciliation.id, true, "")
            if (!result.ok) {
                // On failure nothing is refreshed, so every list and report keeps its previous
                // value.
                error.value = result.message()
            } else {
                refreshApprovals(
                    repository,
                    refreshing,
                    section,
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
}
