package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.ManagerAlertSnapshot

internal suspend fun assignOrderToCourier(
    repository: ManagerRepository,
    order: Order,
    courierId: String,
    assignOrder: MutableState<Order?>,
    assignCourierId: MutableState<String?>,
    refreshing: MutableState<Boolean>,
    data: MutableState<ManagerRepository.LiveData?>,
    opsLive: MutableState<OpsLiveSummary?>,
    pendingApprovals: MutableState<PendingApprovalsCount?>,
    error: MutableState<String?>,
    zones: MutableState<List<ZoneOption>>,
    previousAlerts: MutableState<ManagerAlertSnapshot?>,
    context: Context,
) {
    val result = repository.assign(order.id, courierId)
    // On failure only the error message is written. The chosen order and courier stay set, so the
    // selection survives for another attempt.
    if (!result.ok) {
        error.value = result.message()
    } else {
        // Selections are cleared only after a successful assign, and before the live screen
        // refresh runs.
        assignOrder.value = null
        assignCourierId.value = null
        refreshLiveScreen(
            refreshing = refreshing,
            repository = repository,
            data = data,
            opsLive = opsLive,
            pendingApprovals = pendingApprovals,
            error = error,
            zones = zones,
            previousAlerts = previousAlerts,
            context = context,
        )
    }
}
