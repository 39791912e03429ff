package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.SectionTitle
import kotlinx.coroutines.CoroutineScope

@Composable
private fun LazyItemScope.pendingOrdersHeader(list: List<Order>) { SectionTitle("Bekleyen paketler (${list.size})") }

/**
 * The prefix keeps keys unique when sections share one list, so a pending and an assigned order
 * with the same id don't collide.
 */
private fun pendingOrderKey(it: Order): Any = "w_${it.id}"

@Composable
private fun LazyItemScope.assignedOrdersHeader(list: List<Order>) { SectionTitle("Atanmış paketler (${list.size})") }

private fun assignedOrderKey(it: Order): Any = "a_${it.id}"

@Composable
private fun LazyItemScope.queueHeader(list: List<QueueCourier>) { SectionTitle("Şube sırası (${list.size})") }

private fun queueCourierKey(it: QueueCourier): Any = "q_${it.id}"

@Composable
private fun LazyItemScope.courierHeader(list: List<TrackingCourier>) { SectionTitle("Kuryeler (${list.size})") }

private fun trackingCourierKey(it: TrackingCourier): Any = "c_${it.id}"

private fun dismissSelectedOrder(state: MutableState<Order?>) { state.value = null }

@Composable
private fun selectCourierTitle(order: Order) { Text("#${order.orderCode} kurye seç") }

@Composable
private fun orderAssignmentContent(
    list: List<TrackingCourier>, scope: CoroutineScope, repository: ManagerRepository, order: Order, context: Context,
    selectedOrder: MutableState<Order?>, pendingOrder: MutableState<Order?>, selectedCourier: MutableState<TrackingCourier?>,
    queueCourier: MutableState<QueueCourier?>, courierState: MutableState<TrackingCourier?>, assignDialog: MutableState<Boolean>,
    sortState: MutableState<CourierSort>, filterState: MutableState<CourierFilter>
) {
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        content = remember<LazyListScope.() -> Unit>(list, scope, repository, order, context) {
            {
                // On an empty list only the placeholder shows, because items(0) adds no rows.
                if (list.isEmpty()) {
                    item { emptyPlaceholder() }
                }
                items(list.size, key = { trackingCourierId(list[it]) }) { index ->
                    trackingCourierRow(list, scope, repository, order, context, selectedOrder, pendingOrder, selectedCourier, queueCourier, courierState, assignDialog, sortState, filterState, index)
                }
            }
        }
    )
}

/**
 * This list holds only couriers, so the raw id serves as the key without a prefix. Duplicate ids
 * would break the requirement that keys are unique.
 */
private fun trackingCourierId(it: TrackingCourier): Any = it.id

@Composable
private fun selectedOrderDismissButton(state: MutableState<Order?>) { TextButton(onClick = { clearSelectedOrderOnClick(state) }) { cancelLabel() } }

private fun clearSelectedOrderOnClick(state: MutableState<Order?>) { state.value = null }

private fun dismissPendingOrder(state: MutableState<Order?>) { state.value = null }

private fun dismissSelectedCourier(state: MutableState<TrackingCourier?>) { state.value = null }

@Composable
private fun courierNameText(courier: TrackingCourier) { Text(courier.name) }
