package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.EmptyState
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

@Composable
private fun opsBody(
    onAction: (String) -> Unit,
    scope: CoroutineScope,
    repository: ManagerRepository,
    context: Context,
    liveDataState: MutableState<ManagerRepository.LiveData?>,
    summaryState: MutableState<OpsLiveSummary?>,
    countsState: MutableState<PendingApprovalsCount?>,
    searchState: MutableState<String>,
    zoneState: MutableState<String>,
    messageState: MutableState<String?>,
    expandedOrderState: MutableState<String?>,
    zoneMenuState: MutableState<Boolean>,
    actionState: MutableState<String?>,
    sheetState: MutableState<Order?>,
    pendingState: MutableState<Set<String>>,
    confirmState: MutableState<Order?>,
    detailOrderState: MutableState<Order?>,
    queueState: MutableState<QueueCourier?>,
    courierState: MutableState<TrackingCourier?>,
) {
    // Until the first live payload arrives, only the loading placeholder is shown, and no counters
    // or lists are built.
    val data = liveDataState.value ?: run {
        EmptyState("Yükleniyor…")
        return
    }
    val ops = summaryState.value
    val counts = countsState.value
    // Canlı veri de özet de yoksa bekleme ekranı gösterilir.
    if (data.unavailable && data.couriers.isEmpty() && ops == null) {
        EmptyState("Canlı operasyon verisi bekleniyor")
        return
    }

    // Özet varsa sayaçlar ondan alınır; yoksa canlı veriden yerelde hesaplanır.
    // Bekleyen onaylar ayrı sayaçlardan toplanır.
    val available = ops?.availableCouriers ?: data.couriers.count { it.duty == "AVAILABLE" }
    // This local fallback counts a courier who is flagged as delivering or holds any active order,
    // whatever its duty. So one courier can be counted both here and in available, and the three
    // counters can add up to more than the courier list.
    val delivering = ops?.deliveringCouriers ?: data.couriers.count { it.delivering || it.activeOrders > 0 }
    val onBreak = ops?.breakCouriers ?: data.couriers.count { it.duty == "BREAK" }
    // Delivered-today has no local fallback, so it stays null whenever the summary is missing.
    val delivered = ops?.deliveredToday
    // Each counter falls back on its own, so a summary field that is null is replaced even when
    // the rest of the summary is present.
    val delayed = ops?.delayedCount ?: computeDelayedLocal(data)
    // Approval counts prefer the summary, then the separate counts, then zero. For example, with
    // no summary and counts of 2 documents and 1 cash, pending is 2 + 1 + 0 + 0 + 0 = 3, and the
    // approvals card appears.
    val appCount = ops?.pendingApplications ?: (counts?.newApplications ?: 0)
    val docCount = ops?.pendingDocuments ?: (counts?.pendingDocuments ?: 0)
    val cashCount = ops?.pendingCash ?: (counts?.pendingCash ?: 0)
    val shiftCount = ops?.pendingShifts ?: (counts?.pendingShifts ?: 0)
    val deleteCount = ops?.pendingDeletions ?: (counts?.pendingDeletions ?: 0)
    val pending = appCount + docCount + cashCount + shiftCount + deleteCount

    // Listeler canlı veriden arama ve bölge filtresiyle süzülür.
    val waiting = data.waiting.filter { o ->
        (searchState.value.isBlank() || o.containsSearch(searchState.value)) &&
            (zoneState.value == "ALL" || o.zoneId == zoneState.value)
    }
    val assigned = data.assigned.filter { o ->
        (searchState.value.isBlank() || o.containsSearch(searchState.value)) &&
            (zoneState.value == "ALL" || o.zoneId == zoneState.value)
    }
    val queue = data.queue.filter { q ->
        (zoneState.value == "ALL" || q.zoneId == zoneState.value) &&
            (searchState.value.isBlank() || q.name.lowercase().contains(searchState.value.lowercase()))
    }
    val couriers = data.couriers.filter { c ->
        (zoneState.value == "ALL" || c.zoneId == zoneState.value) &&
            (searchState.value.isBlank() || c.name.lowercase().contains(searchState.value.lowercase()))
    }

    // Tüm bölümler tek lazy listede; yalnız ekrandaki öğeler kompoze edilir.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 6.dp, bottom = 24.dp)) {
        opsLazyColumn(
            delayed,
            pending,
            waiting,
            assigned,
            queue,
            couriers,
            ops,
            available,
            delivering,
            onBreak,
            delivered,
            data,
            docCount,
            cashCount,
            appCount,
            shiftCount,
            deleteCount,
            onAction,
            messageState,
            searchState,
            expandedOrderState,
            zoneState,
            zoneMenuState,
            actionState,
            sheetState,
            pendingState,
            scope,
            repository,
            context,
            liveDataState,
            summaryState,
            countsState,
            confirmState,
            detailOrderState,
            queueState,
            courierState,
        )
    }
}


@Composable
private fun summaryItem(
    ops: OpsLiveSummary?,
    available: Int,
    delivering: Int,
    onBreak: Int,
    delivered: Int?,
    data: ManagerRepository.LiveData,
    scope: LazyItemScope,
) = with(scope) {
    PanelCard {
        summaryPanelContent(ops, available, delivering, onBreak, delivered, data)
    }
}

/** Gecikme uyarı kartı. */
@Composable
private fun delayedAlertItem(
    delayed: Int,
    ops: OpsLiveSummary?,
    scope: LazyItemScope,
) = with(scope) {
    delayedAlertContent(delayed, ops)
}

/** Bekleyen onaylar kartı: yalnız bekleyen > 0 iken. */
@Composable
private fun pendingApprovalsItem(
    docCount: Int,
    cashCount: Int,
    appCount: Int,
    shiftCount: Int,
    deleteCount: Int,
    onAction: (String) -> Unit,
    pending: Int,
    messageState: MutableState<String?>,
    scope: LazyItemScope,
) = with(scope) {
    pendingApprovalsContent(docCount, cashCount, appCount, shiftCount, deleteCount, onAction, pending, messageState)
}

/** Arama ve bölge filtre çubukları. */
@Composable
private fun controlsItem(
    searchState: MutableState<String>,
    expandedOrderState: MutableState<String?>,
    zoneState: MutableState<String>,
    zoneMenuState: MutableState<Boolean>,
    scope: LazyItemScope,
) = with(scope) {
    controlsContent(searchState, expandedOrderState, zoneState, zoneMenuState)
}

@Composable
private fun waitingSectionItem(
    waiting: List<Order>,
    scope: LazyItemScope,
) = with(scope) {
    waitingSectionContent(waiting)
}


@Composable
private fun noActiveOrdersItem(
    scope: LazyItemScope,
) = with(scope) {
    noActiveOrdersContent()
}

@Composable
private fun assignedSectionItem(
    assigned: List<Order>,
    scope: LazyItemScope,
) = with(scope) {
    assignedSectionContent(assigned)
}


@Composable
private fun queueSectionItem(
    queue: List<QueueCourier>,
    scope: LazyItemScope,
) = with(scope) {
    queueSectionContent(queue)
}

/** Tüm operasyon LazyColumn içeriğini kur (sipariş/kurye/sıra listeleri). */
private fun LazyListScope.opsLazyColumn(
    delayed: Int,
    pending: Int,
    waiting: List<Order>,
    assigned: List<Order>,
    queue: List<QueueCourier>,
    couriers: List<TrackingCourier>,
    ops: OpsLiveSummary?,
    available: Int,
    delivering: Int,
    onBreak: Int,
    delivered: Int?,
    data: ManagerRepository.LiveData,
    docCount: Int,
    cashCount: Int,
    appCount: Int,
    shiftCount: Int,
    deleteCount: Int,
    onAction: (String) -> Unit,
    messageState: MutableState<String?>,
    searchState: MutableState<String>,
    expandedOrderState: MutableState<String?>,
    zoneState: MutableState<String>,
    zoneMenuState: MutableState<Boolean>,
    actionState: MutableState<String?>,
    sheetState: MutableState<Order?>,
    pendingState: MutableState<Set<String>>,
    scope: CoroutineScope,
    repository: ManagerRepository,
    context: Context,
    liveDataState: MutableState<ManagerRepository.LiveData?>,
    summaryState: MutableState<OpsLiveSummary?>,
    countsState: MutableState<PendingApprovalsCount?>,
    confirmState: MutableState<Order?>,
    detailOrderState: MutableState<Order?>,
    queueState: MutableState<QueueCourier?>,
    courierState: MutableState<TrackingCourier?>,
) {
        // Lazy list keys must be unique across the whole list, or composition fails. The section
        // items use fixed keys, and the rows use per-list prefixes so that the same id in two
        // lists does not collide.
        item(key = "ops-summary") {
            summaryItem(ops, available, delivering, onBreak, delivered, data, this)
        }

        // The delayed alert is added only for a positive count, so zero or a negative value shows
        // nothing.
        if (delayed > 0) {
            item(key = "delayed-alert") { delayedAlertItem(delayed, ops, this) }
        }

        // Only the sum is checked here. The card appears if any single approval category is
        // non-zero.
        if (pending > 0) {
            item(key = "pending-approvals") {
                pendingApprovalsItem(docCount, cashCount, appCount, shiftCount, deleteCount, onAction, pending, messageState, this)
            }
        }

        item(key = "controls") { controlsItem(searchState, expandedOrderState, zoneState, zoneMenuState, this) }

        // When both order lists are empty after filtering, one placeholder replaces both section
        // headers. The queue and courier sections below are still added.
        if (waiting.isEmpty() && assigned.isEmpty()) {
            item(key = "no-active-orders") { noActiveOrdersItem(this) }
        } else {
            if (waiting.isNotEmpty()) {
                item(key = "sec-waiting") { waitingSectionItem(waiting, this) }
                // Ids within the waiting list must be distinct, because a repeated id yields a
                // duplicate key.
                items(
                    waiting.size,
                    key = { "w-${waiting[it].id}" },
                ) { index ->
                    waitingOrderRow(waiting[index], actionState, messageState, sheetState)
                }
            }

            if (assigned.isNotEmpty()) {
                item(key = "sec-assigned") { assignedSectionItem(assigned, this) }
                items(
                    assigned.size,
                    key = { "a-${assigned[it].id}" },
                ) { index ->
                    assignedOrderRow(
                        assigned[index],
                        pendingState,
                        scope,
                        repository,
                        context,
                        data,
                        messageState,
                        liveDataState,
                        summaryState,
                        countsState,
                        confirmState,
                        expandedOrderState,
                        detailOrderState,
                    )
                }
            }
        }

        if (queue.isNotEmpty()) {
            item(key = "sec-queue") { queueSectionItem(queue, this) }
            // The queue and courier sections are independent of the order sections and appear
            // whenever their filtered lists are non-empty.
            items(
                queue.size,
                key = { "q-${queue[it].id}" },
            ) { index ->
                queueCourierRow(queue[index], queueState)
            }
        }

        if (couriers.isNotEmpty()) {
            item(key = "sec-couriers") { couriersSectionItem(couriers, this) }
            items(
                couriers.size,
                key = { "c-${couriers[it].id}" },
            ) { index ->
                trackingCourierRow(couriers[index], courierState)
            }
        }
}

@Composable
private fun couriersSectionItem(
    couriers: List<TrackingCourier>,
    scope: LazyItemScope,
) = with(scope) {
    couriersSectionContent(couriers)
}
