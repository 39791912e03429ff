package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.ManagerAlertSnapshot

suspend fun unassignOrderAndRefresh(
    repository: ManagerRepository,
    order: Order,
    refreshing: MutableState<Boolean>,
    data: MutableState<ManagerRepository.LiveData?>,
    opsLive: MutableState<OpsLiveSummary?>,
    pendingApprovals: MutableState<PendingApprovalsCount?>,
    error: MutableState<String?>,
    zones: MutableState<List<ZoneOption>>,
    previousAlerts: MutableState<ManagerAlertSnapshot?>,
    context: Context
) {
    // A failed unassign only sets the error, ends refreshing and keeps the shown data. A refresh
    // runs only after a successful unassign, so the list reflects the change.
    val result = repository.unassign(order.id)
    if (!result.ok) {
        error.value = result.message()
        refreshing.value = false
    } else {
        refreshLiveScreen(
            refreshing = refreshing,
            repository = repository,
            data = data,
            opsLive = opsLive,
            pendingApprovals = pendingApprovals,
            error = error,
            zones = zones,
            previousAlerts = previousAlerts,
            context = context
        )
    }
}
