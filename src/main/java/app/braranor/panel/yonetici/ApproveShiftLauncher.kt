/*
 * Wraps a shift approval as a no-argument callback. Each invoke starts a new coroutine in the
 * given scope, which builds an ApproveShiftJob from this launcher's repository, courier and state
 * holders and runs it. The launcher only forwards its constructor values, and all results arrive
 * through the shared MutableState objects.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ApproveShiftLauncher(
    private val scope: CoroutineScope,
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
) : () -> Unit {
    /**
     * Returns as soon as the coroutine is launched, before the approval finishes.
     */
    override fun invoke() {
        launchApproval()
    }

    private fun launchApproval() {
        scope.launch {
            // A fresh job is created inside each coroutine, so repeated invocations each run their
            // own approval and refresh against the same states.
            ApproveShiftJob(
                repository,
                courier,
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
            ).execute()
        }
    }
}
