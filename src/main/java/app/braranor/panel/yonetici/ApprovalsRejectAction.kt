/*
 * Rejects one deletion request when invoked as a callback. It launches a coroutine in the given
 * scope that calls the repository, then either shows the failure message or reloads the approvals
 * screen through refreshApprovals.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds every state that refreshApprovals updates, so the whole action can be passed as a plain ()
 * -> Unit.
 */
internal class ApprovalsRejectAction(
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val req: DeletionRequestItem,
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
    /**
     * Returns as soon as the coroutine is launched, before the rejection finishes.
     */
    override fun invoke() = launchRejection()

    fun launchRejection() {
        scope.launch {
            // The refresh runs only when the result is ok; on failure, only the error state
            // changes and the lists are not reloaded.
            repository.rejectDeletion(req.id).also { result ->
                if (!result.ok) error.value = result.message() else refreshApprovals(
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
                    error
                )
            }
        }
    }
}
