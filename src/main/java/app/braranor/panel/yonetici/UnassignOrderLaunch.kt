/*
 * Wraps unassign-and-refresh in a click handler. Each time the handler runs, it launches a
 * coroutine in the given scope. That coroutine unassigns the order and, on success, refreshes the
 * live screen state. The handler returns at once, so all state holders are updated later from the
 * coroutine.
 */
package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.ManagerAlertSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun unassignOrderLaunch(
    scope: CoroutineScope,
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
): () -> Unit {
    // Every click launches its own coroutine, so repeated clicks each unassign the same order id.
    val onClick: () -> Unit = {
        scope.launch {
            // This work is cancelled together with the scope that launched it.
            unassignOrderAndRefresh(
                repository = repository,
                order = order,
                refreshing = refreshing,
                data = data,
                opsLive = opsLive,
                pendingApprovals = pendingApprovals,
                error = error,
                zones = zones,
                previousAlerts = previousAlerts,
                context = context
            )
        }
        Unit
    }
    return onClick
}
