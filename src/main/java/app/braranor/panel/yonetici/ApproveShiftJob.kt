/*
 * Approves one courier's shift request through the repository, then reloads the approval screens.
 * On failure it writes the result's message into error and stops, so no refresh happens. It has no
 * state of its own: every MutableState belongs to the caller, and writes to them show wherever
 * those states are read.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class ApproveShiftJob(
    private val repository: ManagerRepository,
    private val courier: ShiftReportCourier,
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
) {
    suspend fun execute() {
        // A missing requestId is sent as an empty string rather than stopping the call.
        val result = repository.approveShiftRequest(courier.requestId.orEmpty(), null)
        if (!result.ok) {
            // The early return keeps a failed approval from triggering a reload.
            error.value = result.message()
            return
        }
        // This runs only after a successful approval, and gets the same shared holders, including
        // error.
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
