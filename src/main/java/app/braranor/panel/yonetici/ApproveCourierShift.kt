package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

/** Kuryenin vardiya talebini onaylar; başarılıysa onay penceresini kapatıp raporu yeniler, değilse hatayı gösterir. */
internal suspend fun approveCourierShift(
    repository: ManagerRepository,
    courier: ShiftReportCourier,
    refreshingDelegate: MutableState<Boolean>,
    approvalNoteDelegate: MutableState<String>,
    approvingRequestDelegate: MutableState<ShiftReportCourier?>,
    reportDelegate: MutableState<ShiftReport?>,
    errorDelegate: MutableState<String>,
) {
    refreshingDelegate.value = true
    // A null requestId is sent as an empty string.
    val result = repository.approveShiftRequest(courier.requestId.orEmpty(), approvalNoteDelegate.value)
    // Cleared before the result check, so a failure also re-enables the button.
    refreshingDelegate.value = false
    if (!result.ok) errorDelegate.value = result.message() else {
        approvingRequestDelegate.value = null
        // Reloads the week shown; with no report loaded (or no weekStart) the current week.
        refreshShiftReport(repository, refreshingDelegate, reportDelegate, errorDelegate, reportDelegate.value?.weekStart.orEmpty())
    }
}
