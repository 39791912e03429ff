/*
 * Sends an approval decision for one rejection and, when the response reports success, reloads the
 * manager screen's lists through refreshApprovals. The class is itself a no-argument function, so
 * an instance can be handed straight to a click handler. It holds references to the screen's
 * MutableState holders, which the launched coroutine writes to later.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every state holder is shared with the caller, so writes made here or in refreshApprovals show up
 * in the UI that reads them.
 */
internal class ApproveRejectionAction(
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

    // Approves the rejection; on success the screen data is reloaded, otherwise the error is shown.
    private fun launchDecision() {
        // invoke returns at once. Each call starts its own coroutine in scope, so two calls send
        // two decisions.
        scope.launch {
            // The literal true marks this call as an approval, while RejectRejectionAction passes
            // false for the same rejection.id.
            val response = repository.decideRejection(rejection.id, true)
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
