/*
 * Works as a click handler that assigns a courier to an order. Invoking it launches a coroutine in
 * the given scope and asks the repository to assign the courier. On success it clears the selected
 * order and reloads the shared screen state through refreshLiveScreen. On failure it writes the
 * result's message into the error state.
 */
package app.braranor.panel.yonetici

import android.content.Context

import androidx.compose.runtime.MutableState

import app.braranor.panel.core.ManagerAlertSnapshot

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing () -> Unit lets an instance be passed directly wherever a no-argument click
 * callback is expected.
 */
internal class AssignCourierClick(
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val order: Order,
    private val courier: TrackingCourier,
    private val selectedOrder: MutableState<Order?>,
    private val refreshing: MutableState<Boolean>,
    private val data: MutableState<ManagerRepository.LiveData?>,
    private val opsLive: MutableState<OpsLiveSummary?>,
    private val pendingApprovals: MutableState<PendingApprovalsCount?>,
    private val error: MutableState<String?>,
    private val zones: MutableState<List<ZoneOption>>,
    private val previousAlerts: MutableState<ManagerAlertSnapshot?>,
    private val context: Context
) : () -> Unit {
    override fun invoke(): Unit {
        // invoke returns at once and does not wait for the assignment to finish.
        scope.launch {
            val result = repository.assign(order.id, courier.id)
            if (result.ok) {
                // The selection is cleared only when the assignment succeeds; on failure the order
                // stays selected.
                selectedOrder.value = null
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
            } else {
                error.value = result.message()
            }
        }
    }
}
