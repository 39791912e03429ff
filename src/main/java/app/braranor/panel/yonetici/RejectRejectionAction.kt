/*
 * Sends a decline decision for one rejection and, when the response reports success, reloads the
 * manager screen's lists through refreshApprovals. Apart from passing false to decideRejection, it
 * mirrors ApproveRejectionAction. Because it is a () -> Unit, an instance works directly as a
 * click callback.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The MutableState holders belong to the caller, so anything written to them here or in
 * refreshApprovals reaches the UI that reads them.
 */
internal class RejectRejectionAction(
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val rejection: Rejection,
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
        launchDecision()
    }

    // Declines the rejection; on success the screen data is reloaded, otherwise the error is shown.
    private fun launchDecision() {
        scope.launch {
            // Passing false selects the decline outcome for rejection.id. On a failed response the
            // lists stay as they were and only error.value changes.
            val response = repository.decideRejection(rejection.id, false)
            if (!response.ok) {
                error.value = response.message()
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
