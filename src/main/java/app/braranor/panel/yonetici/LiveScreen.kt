/*
 * Builds the manager's live operations screen in Compose, together with the dialogs it opens.
 * refreshLiveScreen runs three loads at the same time: live orders and couriers, the ops summary
 * and the approval counts. It writes the results into MutableState holders that LiveScreen
 * remembers, then compares a ManagerAlertSnapshot with the previous one to raise sound
 * notifications. opsBody reads those holders and derives counters, taken from the server summary
 * when present and otherwise from the live lists, plus search- and zone-filtered lists.
 * opsLazyColumn lays these out as keyed LazyColumn items. Each dialog shows while its holder is
 * non-null and closes when the holder is set back to null; CreateOrderDialog converts a lira
 * amount to kuruş and calls repository.createOrder.
 */
package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.EmptyState
import app.braranor.panel.core.FilterRow
import app.braranor.panel.core.ManagerAlertSnapshot
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.PanelCue
import app.braranor.panel.core.PanelSound
import app.braranor.panel.core.ScreenBody
import app.braranor.panel.core.SearchBar
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.SectionTitle
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dutyStatus
import app.braranor.panel.core.money
import app.braranor.panel.core.orderStatus
import app.braranor.panel.core.panelStatusColors
import app.braranor.panel.core.relativeAge
import app.braranor.panel.core.shortTime
import app.braranor.panel.core.turkish
import java.text.SimpleDateFormat
import java.time.Instant
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

// Counts waiting orders whose start time is more than 45 minutes ago.
internal fun computeDelayedLocal(data: ManagerRepository.LiveData?): Int {
    // Read once, so every order in this pass is compared against the same moment.
    val now = System.currentTimeMillis()
    // A null data or an empty waiting list gives 0.
    return data?.waiting.orEmpty().count { order ->
        val startValue = order.orderedAt ?: order.createdAt
        // orderedAt is preferred over createdAt, and the chosen string must be an ISO-8601 instant
        // that Instant.parse accepts, such as one ending in Z.
        val startedAt = startValue?.let { value ->
            try {
                Instant.parse(value).toEpochMilli()
            } catch (e: Exception) {
                // An unparseable time becomes null, and the elvis below turns that into "not
                // delayed", so malformed times never raise the count.
                null
            }
        } ?: return@count false
        // 45 * 60 * 1000L is 2,700,000 ms. The test is strict: an order started exactly 45 minutes
        // ago is not counted, while one started 46 minutes ago is. A start time in the future
        // gives a negative difference and is not counted.
        now - startedAt > 45 * 60 * 1000L
    }
}
/**
 * Performs one refresh into the given holders. An exception thrown before the assignments leaves
 * the previous data, summary and counts on screen, and only error changes.
 */
internal suspend fun refreshLiveScreen(
    refreshing: MutableState<Boolean>,
    repository: ManagerRepository,
    data: MutableState<ManagerRepository.LiveData?>,
    opsLive: MutableState<OpsLiveSummary?>,
    pendingApprovals: MutableState<PendingApprovalsCount?>,
    error: MutableState<String?>,
    zones: MutableState<List<ZoneOption>>,
    previousAlerts: MutableState<ManagerAlertSnapshot?>,
    context: Context,
) {
    refreshing.value = true
    try {
        // coroutineScope makes the three async loads children of this call. They run at the same
        // time, and if one throws, the others are cancelled and the exception reaches the catch
        // below.
        coroutineScope {
            val liveDef = async { loadLiveData(repository) }
            val opsDef = async { loadOpsLive(repository) }
            val approvalsDef = async { loadPendingApprovalsCount(repository) }
            // Awaiting in a fixed order does not serialise the work, because all three loads were
            // already started; the total wait is about that of the slowest load.
            val liveResult = liveDef.await()
            val opsResult = opsDef.await()
            val pendingResult = approvalsDef.await()
            // The holders are written only after all three loads have finished, so this refresh
            // never publishes a new list while its summary is still pending.
            data.value = liveResult
            opsLive.value = opsResult
            pendingApprovals.value = pendingResult
            // On every successful pass, error takes the live result's own error field and replaces
            // any earlier message.
            error.value = liveResult.error
            // Zones are fetched only while the list is empty. A failure becomes an empty list, so
            // the fetch is tried again on the next refresh; a successful list is kept while the
            // holder lives.
            if (zones.value.isEmpty()) {
                zones.value = runCatching { repository.zones() }.getOrDefault(emptyList())
            }
            // Yönetici uyarı sesleri. Sunucu özeti (opsLive) boş kaldığında yerel değerlere düşer.
            val currentAlerts = ManagerAlertSnapshot(
                delayedOrders = opsResult?.delayedCount ?: computeDelayedLocal(liveResult),
                newApplications = opsResult?.pendingApplications ?: (pendingResult?.newApplications ?: 0),
                pendingDocuments = opsResult?.pendingDocuments ?: (pendingResult?.pendingDocuments ?: 0),
                pendingCash = opsResult?.pendingCash ?: (pendingResult?.pendingCash ?: 0),
            )
            // The previous snapshot is compared with this one, and each returned cue gets one
            // notification. On the first refresh the previous snapshot is still null.
            PanelSound.detectManagerTransitions(previousAlerts.value, currentAlerts)
                .forEachIndexed { index, cue ->
                    val title = when (cue) {
                        // Each message text takes its count from the current snapshot; for
                        // example, delayedOrders 3 gives "3 paket 45 dakikayı geçti."
                        PanelCue.MGR_DELAYED -> "Geciken paket uyarısı" to "${currentAlerts.delayedOrders} paket 45 dakikayı geçti."
                        PanelCue.MGR_APPLICATION -> "Yeni kurye başvurusu" to "${currentAlerts.newApplications} yeni başvuru incelenmeyi bekliyor."
                        PanelCue.MGR_DOCUMENT -> "Belge onayı bekliyor" to "${currentAlerts.pendingDocuments} kurye belgesi onay bekliyor."
                        PanelCue.MGR_CASH -> "Nakit onayı bekliyor" to "${currentAlerts.pendingCash} gün sonu nakit kaydı onay bekliyor."
                        else -> cue.label to cue.channelName
                    }
                    // The notification id is 3000 + ordinal * 10 + index, so the cue with ordinal
                    // 2 at index 1 gets 3021. Cues in one pass get distinct ids as long as fewer
                    // than ten are returned.
                    PanelSound.notify(
                        context, cue, title.first, title.second,
                        3000 + cue.ordinal * 10 + index,
                    )
                }
            // Stored only after notifying, so the next refresh compares against what was just
            // announced. An exception earlier in the block skips this line, and the old snapshot
            // stays as the baseline.
            previousAlerts.value = currentAlerts
        }
    } catch (e: Exception) {
        // e.message can be null, hence the fixed Turkish fallback.
        error.value = e.message ?: "Canlı veri alınamadı"
    }
    // This line runs after both the success path and the catch, so the spinner flag drops for
    // every caught exception.
    refreshing.value = false
}

/**
 * The live dispatch screen: the counters, alerts and lists of [opsBody] and their dialogs. It
 * loads on entry, on pull and after each change it makes.
 */
@Composable
internal fun LiveScreen(repository: ManagerRepository, padding: PaddingValues, onSection: (String) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val uriHandler = LocalUriHandler.current
    // These holders are remembered here and passed down by reference. opsBody, the row lambdas and
    // the dialogs therefore all write the same state, and a write from any of them recomposes this
    // screen.
    val data = remember { mutableStateOf<ManagerRepository.LiveData?>(null) }
    val opsLive = remember { mutableStateOf<OpsLiveSummary?>(null) }
    val pendingApprovals = remember { mutableStateOf<PendingApprovalsCount?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val refreshing = remember { mutableStateOf(false) }
    // assignOrder, selectedOrder, selectedCourier and selectedQueueCourier each drive one
    // AlertDialog below: a non-null value shows it and null hides it.
    val assignOrder = remember { mutableStateOf<Order?>(null) }
    val selectedOrder = remember { mutableStateOf<Order?>(null) }
    val selectedCourier = remember { mutableStateOf<TrackingCourier?>(null) }
    val selectedQueueCourier = remember { mutableStateOf<QueueCourier?>(null) }
    // The search text and zone id filter all four lists in opsBody; the value "ALL" means no zone
    // filter.
    val search = remember { mutableStateOf("") }
    val showCreateOrder = remember { mutableStateOf(false) }
    val zoneFilter = remember { mutableStateOf("ALL") }
    val zones = remember { mutableStateOf<List<ZoneOption>>(emptyList()) }
    // Kept between refreshes, so each refresh can compare its alert counts with the previous ones.
    val previousAlerts = remember { mutableStateOf<ManagerAlertSnapshot?>(null) }
    // A new lambda is created on each recomposition. It hands the same holders to
    // liveScreenRefreshEffect and is used both by ScreenBody and by the create-order callback.
    val refresh: suspend () -> Unit = {
        liveScreenRefreshEffect(refreshing, repository, data, opsLive, pendingApprovals, error, zones, previousAlerts, context)
    }
    // refreshing.value and error.value are read here, so a change to either recomposes this call.
    ScreenBody(padding, refreshing.value, error.value, refresh) {
        opsBody(
            onSection, scope, repository, context, data, opsLive, pendingApprovals, search, zoneFilter, error, refreshing,
            zones, previousAlerts, assignOrder, showCreateOrder, selectedOrder, selectedQueueCourier, selectedCourier,
        )
    }
    assignOrder.value?.let { order ->
        // An order without a zone lists every tracked courier, otherwise those of its zone.
        val list = data.value?.couriers.orEmpty().filter { order.zoneId == null || it.zoneId == order.zoneId }
        // Dismissing the dialog or pressing cancel only clears assignOrder. The courier rows
        // receive assignOrder plus every refresh holder.
        AlertDialog(
            onDismissRequest = { dismissSelectedOrder(assignOrder) },
            confirmButton = { selectedOrderDismissButton(assignOrder) },
            title = { selectCourierTitle(order) },
            text = {
                orderAssignmentContent(
                    list, scope, repository, order, context, assignOrder, refreshing, data, opsLive, pendingApprovals, error, zones,
                    previousAlerts,
                )
            },
        )
    }
    // Read-only order detail; both dismissing and the close button clear selectedOrder.
    selectedOrder.value?.let { order ->
        AlertDialog(
            onDismissRequest = { dismissPendingOrder(selectedOrder) },
            confirmButton = { OrderDetailCloseButton { dismissPendingOrder(selectedOrder) } },
            title = { Text("#${order.orderCode}") },
            text = { OrderDetailContent(order) },
        )
    }
    // Tracked couriers and queue couriers have separate types, holders and dialogs. Each dialog
    // closes by nulling its own holder, and both can be open at once if both holders are set.
    selectedCourier.value?.let { courier ->
        AlertDialog(
            onDismissRequest = { dismissSelectedCourier(selectedCourier) },
            confirmButton = { CloseTrackingButton(selectedCourier) },
            title = { courierNameText(courier) },
            text = { CourierDetailColumn(courier, uriHandler) },
        )
    }
    selectedQueueCourier.value?.let { courier ->
        AlertDialog(
            onDismissRequest = { clearQueueCourier(selectedQueueCourier) },
            confirmButton = { CloseCourierButton(selectedQueueCourier) },
            title = { QueueCourierName(courier) },
            text = { CourierInfo(courier, uriHandler) },
        )
    }
    // onCreated closes the dialog first and then launches a refresh in the screen's scope, so the
    // new order shows up without a manual pull.
    if (showCreateOrder.value) {
        CreateOrderDialog(repository, onDismiss = { showCreateOrder.value = false }, onCreated = {
            showCreateOrder.value = false
            scope.launch { refresh() }
        })
    }
}

/**
 * Turns the holders into counters and filtered lists for opsLazyColumn. Everything is recomputed
 * on each recomposition from the current holder values, so a search keystroke or a refresh
 * rebuilds all the lists.
 */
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
    refreshingState: MutableState<Boolean>,
    zonesState: MutableState<List<ZoneOption>>,
    previousAlertsState: MutableState<ManagerAlertSnapshot?>,
    sheetState: MutableState<Order?>,
    showCreateState: MutableState<Boolean>,
    detailOrderState: MutableState<Order?>,
    queueState: MutableState<QueueCourier?>,
    courierState: MutableState<TrackingCourier?>,
) {
    // Until the first refresh stores data, only a loading placeholder is drawn; return leaves the
    // composable early.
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
    val delivering = ops?.deliveringCouriers ?: data.couriers.count { it.delivering || it.activeOrders > 0 }
    val onBreak = ops?.breakCouriers ?: data.couriers.count { it.duty == "BREAK" }
    // There is no local fallback for this value: without a summary, delivered stays null, and
    // OpsSummaryContent shows the waiting count instead.
    val delivered = ops?.deliveredToday
    // The summary's fields are never null, so each counter falls back only when the whole
    // summary is missing.
    val delayed = ops?.delayedCount ?: computeDelayedLocal(data)
    // Each approval count tries the summary first, then the separate counts, then 0, so none of
    // the five is null. Example: docs 2, cash 1 and the rest 0 give pending 3, which adds the
    // approvals card.
    val appCount = ops?.pendingApplications ?: (counts?.newApplications ?: 0)
    val docCount = ops?.pendingDocuments ?: (counts?.pendingDocuments ?: 0)
    val cashCount = ops?.pendingCash ?: (counts?.pendingCash ?: 0)
    val shiftCount = ops?.pendingShifts ?: (counts?.pendingShifts ?: 0)
    val deleteCount = ops?.pendingDeletions ?: (counts?.pendingDeletions ?: 0)
    val pending = appCount + docCount + cashCount + shiftCount + deleteCount

    // Listeler canlı veriden arama ve bölge filtresiyle süzülür.
    val waiting = data.waiting.filter { o ->
        (searchState.value.isBlank() || containsSearch(o, searchState.value)) &&
            (zoneState.value == "ALL" || o.zoneId == zoneState.value)
    }
    val assigned = data.assigned.filter { o ->
        (searchState.value.isBlank() || containsSearch(o, searchState.value)) &&
            (zoneState.value == "ALL" || o.zoneId == zoneState.value)
    }
    // Queue and tracked couriers match on name only, with both sides lowercased in the turkish
    // locale; unlike containsSearch, the query is not trimmed here.
    val queue = data.queue.filter { q ->
        (zoneState.value == "ALL" || q.zoneId == zoneState.value) &&
            (searchState.value.isBlank() || q.name.lowercase(turkish).contains(searchState.value.lowercase(turkish)))
    }
    val couriers = data.couriers.filter { c ->
        (zoneState.value == "ALL" || c.zoneId == zoneState.value) &&
            (searchState.value.isBlank() || c.name.lowercase(turkish).contains(searchState.value.lowercase(turkish)))
    }

    // Tüm bölümler tek lazy listede; yalnız ekrandaki öğeler kompoze edilir.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 6.dp, bottom = 24.dp)) {
        // opsLazyColumn is a plain LazyListScope extension, not a composable: it only declares
        // items, and their content lambdas compose later as rows scroll into view.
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
            refreshingState,
            zoneState,
            zonesState,
            previousAlertsState,
            sheetState,
            showCreateState,
            scope,
            repository,
            context,
            liveDataState,
            summaryState,
            countsState,
            detailOrderState,
            queueState,
            courierState,
        )
    }
}


/**
 * Wraps OpsSummaryContent in a PanelCard; the scope parameter only puts LazyItemScope in receiver
 * position through with(scope).
 */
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
        OpsSummaryContent(ops, available, delivering, onBreak, delivered, data)
    }
}

/** Gecikme uyarı kartı. */
@Composable
private fun delayedAlertItem(
    delayed: Int,
    ops: OpsLiveSummary?,
    scope: LazyItemScope,
) = with(scope) {
    // DelayedOrdersItem is declared on LazyItemScope, which is why the scope has to be in receiver
    // position here.
    DelayedOrdersItem(delayed, ops)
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
    refreshingState: MutableState<Boolean>,
    scope: LazyItemScope,
) = with(scope) {
    // Packs the five counts into PendingApprovals in the order documents, cash, applications,
    // shifts, deletions. The refresh flag is passed as busy, which disables the card's button
    // during a refresh.
    PendingApprovalsCard(PendingApprovals(docCount, cashCount, appCount, shiftCount, deleteCount), refreshingState.value, onAction)
}

/** Arama ve bölge filtre çubukları. */
@Composable
private fun controlsItem(
    searchState: MutableState<String>,
    zonesState: MutableState<List<ZoneOption>>,
    zoneState: MutableState<String>,
    showCreateState: MutableState<Boolean>,
    scope: LazyItemScope,
) = with(scope) {
    // The trailing lambda opens the manual order dialog by setting showCreateState to true.
    SearchAndFilterSection(searchState.value, { searchState.value = it }, zonesState.value, zoneState.value, { zoneState.value = it }) {
        showCreateState.value = true
    }
}

/**
 * Section header wrappers like this one use their list only for the count shown in the title.
 */
@Composable
private fun waitingSectionItem(
    waiting: List<Order>,
    scope: LazyItemScope,
) = with(scope) {
    pendingOrdersHeader(waiting)
}


@Composable
private fun noActiveOrdersItem(
    scope: LazyItemScope,
) = with(scope) {
    noActiveOrdersContent()
}

@Composable
private fun noActiveOrdersContent() { EmptyState("Aktif sipariş yok") }

@Composable
private fun assignedSectionItem(
    assigned: List<Order>,
    scope: LazyItemScope,
) = with(scope) {
    assignedOrdersHeader(assigned)
}


@Composable
private fun queueSectionItem(
    queue: List<QueueCourier>,
    scope: LazyItemScope,
) = with(scope) {
    queueHeader(queue)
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
    refreshingState: MutableState<Boolean>,
    zoneState: MutableState<String>,
    zonesState: MutableState<List<ZoneOption>>,
    previousAlertsState: MutableState<ManagerAlertSnapshot?>,
    sheetState: MutableState<Order?>,
    showCreateState: MutableState<Boolean>,
    scope: CoroutineScope,
    repository: ManagerRepository,
    context: Context,
    liveDataState: MutableState<ManagerRepository.LiveData?>,
    summaryState: MutableState<OpsLiveSummary?>,
    countsState: MutableState<PendingApprovalsCount?>,
    detailOrderState: MutableState<Order?>,
    queueState: MutableState<QueueCourier?>,
    courierState: MutableState<TrackingCourier?>,
) {
        // Keys must be unique across the whole LazyColumn. Fixed strings for the single items and
        // section-prefixed ids for rows keep Compose's per-item state tied to the right entry as
        // the lists change.
        item(key = "ops-summary") {
            summaryItem(ops, available, delivering, onBreak, delivered, data, this)
        }

        // The delayed card is added only when the count is positive, whereas the summary card and
        // the controls are always present.
        if (delayed > 0) {
            item(key = "delayed-alert") { delayedAlertItem(delayed, ops, this) }
        }

        if (pending > 0) {
            item(key = "pending-approvals") {
                pendingApprovalsItem(docCount, cashCount, appCount, shiftCount, deleteCount, onAction, refreshingState, this)
            }
        }

        item(key = "controls") { controlsItem(searchState, zonesState, zoneState, showCreateState, this) }

        // When both filtered order lists are empty, one placeholder replaces both sections;
        // otherwise each section appears only if its own list has entries.
        if (waiting.isEmpty() && assigned.isEmpty()) {
            item(key = "no-active-orders") { noActiveOrdersItem(this) }
        } else {
            if (waiting.isNotEmpty()) {
                item(key = "sec-waiting") { waitingSectionItem(waiting, this) }
                // Row keys prefix the id with the section, so an id present in two lists does not
                // clash: order 42 is w-42 while waiting and a-42 once assigned.
                // WaitingOrderItem(...) returns a function of the item scope and index, which is
                // called at once with this scope and the row index.
                items(
                    waiting.size,
                    key = { "w-${waiting[it].id}" },
                ) { index ->
                    WaitingOrderItem(waiting, detailOrderState, refreshingState, sheetState)(this, index)
                }
            }

            if (assigned.isNotEmpty()) {
                item(key = "sec-assigned") { assignedSectionItem(assigned, this) }
                // Assigned rows receive the row list, the scope, the repository and every refresh
                // holder, and are invoked with the same (scope, index) call pattern.
                items(
                    assigned.size,
                    key = { "a-${assigned[it].id}" },
                ) { index ->
                    AssignedOrderItem(
                        assigned,
                        detailOrderState,
                        scope,
                        repository,
                        context,
                        data,
                        refreshingState,
                        liveDataState,
                        summaryState,
                        countsState,
                        messageState,
                        zonesState,
                        previousAlertsState,
                    )(this, index)
                }
            }
        }

        // The queue and courier sections sit outside the order branch, so they still show when
        // there are no active orders.
        if (queue.isNotEmpty()) {
            item(key = "sec-queue") { queueSectionItem(queue, this) }
            items(
                queue.size,
                key = { "q-${queue[it].id}" },
            ) { index ->
                with(QueueCourierItem(queue, queueState)) { Item(index) }
            }
        }

        if (couriers.isNotEmpty()) {
            item(key = "sec-couriers") { couriersSectionItem(couriers, this) }
            items(
                couriers.size,
                key = { "c-${couriers[it].id}" },
            ) { index ->
                with(TrackingCourierItem(couriers, courierState)) { Item(index) }
            }
        }
}

@Composable
private fun couriersSectionItem(
    couriers: List<TrackingCourier>,
    scope: LazyItemScope,
) = with(scope) {
    courierHeader(couriers)
}

// Live operations summary row; the last cell shows today's deliveries when given, otherwise the waiting count.
@Composable
private fun OpsSummaryContent(
    summary: OpsLiveSummary?,
    available: Int,
    onTheWay: Int,
    onBreak: Int,
    deliveredTodayFallback: Int?,
    data: ManagerRepository.LiveData,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // All four cells take weight 1f and share the row width equally. The available and
            // on-the-way values are highlighted when above zero, while the break cell is never
            // highlighted.
            OpsMetricCell("Müsait", available.toString(), available > 0, Modifier.weight(1f))
            OpsMetricCell("Yolda", onTheWay.toString(), onTheWay > 0, Modifier.weight(1f))
            OpsMetricCell("Mola", onBreak.toString(), false, Modifier.weight(1f))
            // Example: deliveredTodayFallback 12 gives "Teslim 12", highlighted; null with 3
            // waiting orders gives "Bekleyen 3". data.waiting here is the unfiltered list, so the
            // search and zone filters do not affect this cell.
            OpsMetricCell(
                if (deliveredTodayFallback != null) "Teslim" else "Bekleyen",
                (deliveredTodayFallback ?: data.waiting.size).toString(),
                (deliveredTodayFallback ?: data.waiting.size) > 0,
                Modifier.weight(1f),
            )
        }
        // The hint appears only while no server summary has been loaded.
        if (summary == null) {
            Text(
                "Canlı özet ucu (/ops/live) sunucuda aktif olunca gecikme ve günlük teslim detayları otomatik açılır.",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

// Warning card listing up to three delayed orders.
@Composable
private fun LazyItemScope.DelayedOrdersItem(delayedCount: Int, summary: OpsLiveSummary?) {
    val colors = panelStatusColors
    // The card draws its own margin, clip and warning background instead of using PanelCard. The
    // outer padding comes before clip, so the margin stays outside the rounded fill, and the inner
    // padding insets the text.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(colors.warning)
            .padding(14.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                "Geciken paketler ($delayedCount)",
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
                color = colors.onWarning,
            )
            // Order lines come only from the summary. With no summary or an empty list, the
            // generic line below shows, even though the caller adds this item only when
            // delayedCount is above 0.
            val shown = summary?.delayedOrders.orEmpty().take(3)
            if (shown.isNotEmpty()) {
                // A missing restaurant name falls back to "Şube", and each entry is cut to one
                // line with an ellipsis.
                shown.forEach { order ->
                    Text(
                        "#${order.orderCode} · ${order.restaurantName ?: "Şube"} · ${order.delayMinutes} dk",
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.onWarning,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            } else {
                Text(
                    "45 dakikayı geçen bekleyen paket var; kurye atamasını kontrol et.",
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.onWarning,
                )
            }
        }
    }
}

/**
 * Holds the five approval counts, each defaulting to 0; total is recomputed on every read, so docs
 * 2, cash 1 and appl 1 give 4.
 */
data class PendingApprovals(
    val docs: Int = 0,
    val cash: Int = 0,
    val appl: Int = 0,
    val shifts: Int = 0,
    val del: Int = 0,
) {
    val total get() = docs + cash + appl + shifts + del
}

// Card with the pending approval counts; opens the first category that has entries.
@Composable
private fun PendingApprovalsCard(
    approvals: PendingApprovals,
    busy: Boolean,
    onNavigate: (String) -> Unit,
) {
    // Picks the first non-zero category in the fixed order documents, cash, applications, shifts,
    // deletions; for example, docs 0, cash 2 and appl 1 give CASH. When every count is zero or
    // less, it still targets DOCUMENTS. The card tap and the button both navigate to this same
    // target.
    val target = when {
        approvals.docs > 0 -> "DOCUMENTS"
        approvals.cash > 0 -> "CASH"
        approvals.appl > 0 -> "APPLICATIONS"
        approvals.shifts > 0 -> "SHIFTS"
        approvals.del > 0 -> "DELETIONS"
        else -> "DOCUMENTS"
    }
    PanelCard(onClick = { onNavigate(target) }) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Bekleyen onaylar (${approvals.total})", style = MaterialTheme.typography.titleSmall)
                // Only non-zero categories are listed, joined with " · ", so cash 2 and appl 1
                // give "2 nakit · 1 başvuru".
                val parts = buildList {
                    if (approvals.docs > 0) add("${approvals.docs} belge")
                    if (approvals.cash > 0) add("${approvals.cash} nakit")
                    if (approvals.appl > 0) add("${approvals.appl} başvuru")
                    if (approvals.shifts > 0) add("${approvals.shifts} vardiya")
                    if (approvals.del > 0) add("${approvals.del} silme")
                }.joinToString(" · ")
                Text(
                    parts,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                )
            }
            SecondaryButton("İncele", !busy, onClick = { onNavigate(target) })
        }
    }
}

// Search bar, zone filter (only when there is more than one zone) and the manual order button.
@Composable
private fun SearchAndFilterSection(
    search: String,
    onSearchChange: (String) -> Unit,
    zones: List<ZoneOption>,
    zoneFilter: String,
    onZoneFilterChange: (String) -> Unit,
    onOpenManualOrder: () -> Unit,
) {
    Column(Modifier.fillMaxWidth()) {
        SearchBar(search, "Ara: kod, restoran, müşteri, kurye…", onSearchChange)
        // The "ALL" option is placed first and matches the value opsBody treats as no zone filter.
        if (zones.size > 1) {
            FilterRow(
                options = listOf("ALL" to "Tümü") + zones.map { it.id to it.name },
                selected = zoneFilter,
                onSelect = onZoneFilterChange,
            )
        }
        ActionButton(
            "+ Manuel Sipariş",
            onClick = onOpenManualOrder,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
        )
    }
}

@Composable
private fun LazyItemScope.pendingOrdersHeader(list: List<Order>) { SectionTitle("Bekleyen paketler (${list.size})") }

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

/**
 * Clearing the holder removes the assign dialog on the next composition.
 */
private fun dismissSelectedOrder(state: MutableState<Order?>) { state.value = null }

@Composable
private fun selectCourierTitle(order: Order) { Text("#${order.orderCode} kurye seç") }

@Composable
private fun orderAssignmentContent(
    list: List<TrackingCourier>, scope: CoroutineScope, repository: ManagerRepository, order: Order, context: Context,
    selectedOrder: MutableState<Order?>, refreshing: MutableState<Boolean>, data: MutableState<ManagerRepository.LiveData?>,
    opsLive: MutableState<OpsLiveSummary?>, pendingApprovals: MutableState<PendingApprovalsCount?>, error: MutableState<String?>,
    zones: MutableState<List<ZoneOption>>, previousAlerts: MutableState<ManagerAlertSnapshot?>,
) {
    // The content lambda is remembered on list, scope, repository, order and context. The holders
    // are not keys, but they are the same remembered objects on every pass, so the cached lambda
    // still writes to the current state.
    LazyColumn(
        verticalArrangement = Arrangement.spacedBy(4.dp),
        content = remember<LazyListScope.() -> Unit>(list, scope, repository, order, context) {
            {
                // An empty list adds one noCourierItem row, and items(0) below then adds nothing.
                if (list.isEmpty()) {
                    item(content = noCourierItem)
                }
                // Keys here are the bare courier ids, which only need to be unique within this
                // dialog's list.
                items(list.size, key = { trackingCourierId(list[it]) }) { index ->
                    CourierAssignItemContent(list, scope, repository, order, context, selectedOrder, refreshing, data, opsLive, pendingApprovals, error, zones, previousAlerts)(this, index)
                }
            }
        }
    )
}

private fun trackingCourierId(it: TrackingCourier): Any = it.id

/**
 * Cancel clears the assignment holder without assigning anyone.
 */
@Composable
private fun selectedOrderDismissButton(state: MutableState<Order?>) { TextButton(onClick = { clearSelectedOrderOnClick(state) }, content = cancelButtonLabel) }

private fun clearSelectedOrderOnClick(state: MutableState<Order?>) { state.value = null }

private fun dismissPendingOrder(state: MutableState<Order?>) { state.value = null }

private fun dismissSelectedCourier(state: MutableState<TrackingCourier?>) { state.value = null }

@Composable
private fun courierNameText(courier: TrackingCourier) { Text(courier.name) }

@Composable
private fun CourierDetailColumn(
    courier: TrackingCourier,
    handler: UriHandler
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Durum", color = MaterialTheme.colorScheme.onSurfaceVariant)
            StatusBadge(dutyStatus(courier.duty), courier.duty)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Aktif Paket", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(courier.activeOrders.toString())
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Son Konum", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A null locAt shows "Bilinmiyor"; otherwise relativeAge formats it.
            Text(courier.locAt?.let { relativeAge(it) } ?: "Bilinmiyor")
        }
        // Call button only when the phone number has at least 10 digits
        courier.phone?.takeIf { it.isNotBlank() }?.let { phone ->
            val digits = phone.filter { it.isDigit() }
            // Only the digits go into the tel: URI, so spaces, dashes, brackets or a plus sign in
            // the stored number are dropped, while the button label shows the number as stored. A
            // number with fewer than 10 digits gets no button.
            if (digits.length >= 10) {
                SecondaryButton("Ara ($phone)", modifier = Modifier.fillMaxWidth()) {
                    // UriHandler passes the tel: URI to the platform, which opens the dialer with
                    // the number.
                    handler.openUri("tel:$digits")
                }
            }
        }
    }
}

@Composable
private fun CloseTrackingButton(trackingCourier: MutableState<TrackingCourier?>) {
    TextButton(onClick = { trackingCourier.value = null }) {
        Text("Kapat")
    }
}

private fun clearQueueCourier(queueCourier: MutableState<QueueCourier?>) {
    queueCourier.value = null
}

@Composable
private fun QueueCourierName(courier: QueueCourier) {
    Text(courier.name)
}

@Composable
private fun CourierInfo(
    courier: QueueCourier,
    uriHandler: UriHandler,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("Durum", color = MaterialTheme.colorScheme.onSurfaceVariant)
            StatusBadge(dutyStatus(courier.status), courier.status)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("Aktif Paket", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(courier.active.toString())
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text("\u015eubeye Geli\u015f", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A null branchAt shows "-"; otherwise shortTime formats it.
            Text(courier.branchAt?.let { shortTime(it) } ?: "-")
        }
        val phone = courier.phone?.takeIf { it.isNotBlank() }
        val digits = phone?.filter { it.isDigit() }
        // Same rule as in CourierDetailColumn: the number must be non-blank with at least 10
        // digits, and the URI carries digits only.
        if (phone != null && digits != null && digits.length >= 10) {
            SecondaryButton(
                text = "Ara ($phone)",
                onClick = { uriHandler.openUri("tel:$digits") },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun CloseCourierButton(selectedCourier: MutableState<QueueCourier?>) {
    TextButton(
        onClick = { selectedCourier.value = null },
        content = { Text("Kapat") },
    )
}

@Composable
private fun OrderDetailContent(order: Order) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Restoran: ${order.restaurantName ?: "—"}")
        Text("Adres: ${order.address.display}")
        Text("Müşteri: ${order.customer?.name ?: "—"}")
        // The amount is stored in kuruş and formatted by money for display; a missing restaurant
        // or customer shows "—".
        Text("Tutar: ${money(order.amountKurus)}")
        Text("Durum: ${orderStatus(order.status)}")
        // Telefon satırı yalnızca numara boş değilse gösterilir.
        order.customer?.phone?.let { phone ->
            if (phone.isNotBlank()) {
                Text("Telefon: ${order.customer?.phone}")
            }
        }
    }
}

/** Sipariş detay diyaloğunun kapat düğmesi. */
@Composable
private fun OrderDetailCloseButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text("Kapat") }
}

/** Sipariş kodu, restoran, müşteri adı ve adres içinde arar (büyük/küçük harf duyarsız). */
internal fun containsSearch(order: Order, query: String): Boolean {
    // The query is trimmed, and both sides are lowercased in the turkish locale, so "İ" becomes
    // "i" and "I" becomes "ı" before comparing. A query that trims to empty matches every order,
    // because contains("") is true; opsBody skips this call for blank queries anyway.
    val q = query.trim().lowercase(turkish)
    // A null restaurant or customer name becomes an empty string, which matches only an empty
    // query.
    return order.orderCode.lowercase(turkish).contains(q) ||
        (order.restaurantName ?: "").lowercase(turkish).contains(q) ||
        (order.customer?.name ?: "").lowercase(turkish).contains(q) ||
        order.address.display.lowercase(turkish).contains(q)
}

// Dialog for opening an order by hand. The form fields live in remembered state and
// the active restaurants are loaded once when the dialog is first composed.
@Composable
private fun CreateOrderDialog(
    repository: ManagerRepository,
    onDismiss: () -> Unit,
    onCreated: () -> Unit,
) {
    // Remembered, so the default code is fixed at first composition: a dialog opened at 14:05:09
    // gets MAN-140509. Two dialogs opened within the same second get the same default code.
    val initialOrderNumber = remember { "MAN-" + SimpleDateFormat("HHmmss", Locale.forLanguageTag("tr-TR")).format(Date()) }
    var restaurants by remember { mutableStateOf(listOf<RestaurantItem>()) }
    // The holders are named after the order fields that createOrderButton sends.
    val restaurantIdState = remember { mutableStateOf("") }
    // Each remembered holder is paired with a delegated var for the form fields. The holders
    // themselves go to createOrderButton, so typing and submitting touch the same state.
    var restaurantId by restaurantIdState
    val orderCode = remember { mutableStateOf(initialOrderNumber) }
    var orderNumber by orderCode
    val customerName = remember { mutableStateOf("") }
    var fullName by customerName
    val customerPhone = remember { mutableStateOf("") }
    var phone by customerPhone
    val sokak = remember { mutableStateOf("") }
    var address by sokak
    val mahalle = remember { mutableStateOf("") }
    var district by mahalle
    val kat = remember { mutableStateOf("") }
    var floor by kat
    val kapi = remember { mutableStateOf("") }
    var doorNumber by kapi
    // no has no delegated var; its field reads and writes no.value directly.
    val no = remember { mutableStateOf("") }
    val noteState = remember { mutableStateOf("") }
    var note by noteState
    // Payment defaults to NAKIT, one of the four option keys offered by the FilterRow below.
    val paymentType = remember { mutableStateOf("NAKIT") }
    var paymentMethod by paymentType
    val amountText = remember { mutableStateOf("") }
    var totalTl by amountText
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val isSaving = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // LaunchedEffect(Unit) runs once when the dialog enters composition. Only active restaurants
    // are kept, and the first one is preselected if nothing is chosen yet, which also satisfies
    // the button's restaurant check.
    LaunchedEffect(Unit) {
        try {
            restaurants = repository.restaurants().filter { it.active }
            if (restaurantId.isBlank() && restaurants.isNotEmpty()) {
                restaurantId = restaurants.first().id
            }
        } catch (e: Exception) {
            // A failure leaves the list empty and shows the message in the form's error line, so
            // the button stays disabled until a restaurant id exists.
            error = e.message ?: "Restoranlar alınamadı"
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            createOrderButton(
                scope, repository, onCreated, isSaving, restaurantIdState, orderCode, customerPhone, amountText, errorState,
                customerName, mahalle, sokak, no, kapi, kat, paymentType, noteState,
            )
        },
        dismissButton = { createCancelButton(onDismiss) },
        title = { Text("MEB restoranından İvmo'ya yeni sipariş") },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().heightIn(max = 620.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                // Restaurants scroll sideways as outlined chips; the selected one gets the primary
                // border and a tinted fill, and a tap stores its id.
                Row(horizontalArrangement = Arrangement.spacedBy(7.dp), modifier = Modifier.horizontalScroll(rememberScrollState())) {
                    restaurants.forEach { restaurant ->
                        val selected = restaurantId == restaurant.id
                        OutlinedButton(
                            modifier = Modifier.defaultMinSize(minHeight = 38.dp),
                            border = BorderStroke(1.dp, if (selected) MaterialTheme.colorScheme.primary else Color(0xFFD7DEE8)),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = if (selected) Color(0xFFFFF3EC) else Color.White,
                                contentColor = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                            ),
                            onClick = { restaurantId = restaurant.id },
                        ) { Text(restaurant.name, fontSize = 11.sp, maxLines = 1) }
                    }
                }

                // Input is uppercased as it is typed, so createOrder receives the code in
                // uppercase, trimmed.
                OutlinedTextField(value = orderNumber, onValueChange = { orderNumber = it.uppercase() }, label = { Text("Sipariş numarası", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.fillMaxWidth())

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    OutlinedTextField(value = fullName, onValueChange = { fullName = it }, label = { Text("Müşteri adı soyadı", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(1f))
                    OutlinedTextField(value = phone, onValueChange = { phone = it }, label = { Text("Telefon", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(1f))
                }

                OutlinedTextField(value = address, onValueChange = { address = it }, label = { Text("Adres", fontSize = 12.sp) }, supportingText = { Text("Adres ve not net olsun; örn. kapı girişi, görünür yer, korende bekleyin.", fontSize = 10.sp, color = Color(0xFF6D7A8D)) }, minLines = 2, maxLines = 3, modifier = Modifier.fillMaxWidth())
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    OutlinedTextField(value = district, onValueChange = { district = it }, label = { Text("Mahalle/ilçe", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(1.2f))
                    // This field writes no.value, which createOrderButton sends as no.
                    OutlinedTextField(value = no.value, onValueChange = { no.value = it }, label = { Text("No", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(.55f))
                    OutlinedTextField(value = floor, onValueChange = { floor = it }, label = { Text("Kat", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(.55f))
                    OutlinedTextField(value = doorNumber, onValueChange = { doorNumber = it }, label = { Text("Kapı", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(.55f))
                }
                OutlinedTextField(value = note, onValueChange = { note = it }, label = { Text("Teslimat notu", fontSize = 12.sp) }, supportingText = { Text("Örn. site girişinde kapı tokuzu, korende köşede bekletsin, zil çalmasın.", fontSize = 10.sp, color = Color(0xFF6D7A8D)) }, minLines = 2, maxLines = 3, modifier = Modifier.fillMaxWidth())

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    // Keeps only digits, dots and commas and cuts the text to 8 characters, so
                    // typing "250,00 TL" leaves "250,00". Whether the amount is valid is checked
                    // only on submit.
                    OutlinedTextField(value = totalTl, onValueChange = { totalTl = it.filter { c -> c.isDigit() || c == '.' || c == ',' }.take(8) }, label = { Text("Toplam TL", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(1f))
                }
                // The option keys NAKIT, KAPIDA_KK, ONLINE and YEMEK_KARTI are what paymentType
                // holds and what createOrder receives.
                FilterRow(
                    options = listOf("NAKIT" to "Nakit", "KAPIDA_KK" to "Kart", "ONLINE" to "Online", "YEMEK_KARTI" to "Yemek"),
                    selected = paymentMethod,
                    0.dp,
                    onSelect = { paymentMethod = it }
                )
                Text("Özel talebiniz varsa teslimat notuna ekleyin.", fontSize = 11.sp, color = Color(0xFF58657D))
                // Shows either the restaurant load error or the submit error, whichever was
                // written last.
                error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 11.sp) }
            }
        },
    )
}

// Order form: restaurant and payment filters plus the order text fields in a scrollable column.
@Composable
fun CreateOrderDialog() {
    var restaurants by remember { mutableStateOf<List<RestaurantItem>>(emptyList()) }
    var restaurantId by remember { mutableStateOf("") }
    var customer by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var district by remember { mutableStateOf("") }
    var serviceFee by remember { mutableStateOf("") }
    var subtotal by remember { mutableStateOf("") }
    var deliveryFee by remember { mutableStateOf("") }
    var total by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var payment by remember { mutableStateOf("NAKIT") }
    var itemsText by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }

    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The restaurant filter replaces the loading line once restaurants holds at least one
        // entry.
        if (restaurants.isEmpty()) {
            Text("Restoranlar yükleniyor…", style = MaterialTheme.typography.bodySmall)
        } else {
            Text(
                "Restoran",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            FilterRow(
                options = restaurants.map { it.id to it.name },
                selected = restaurantId,
                0.dp,
                onSelect = { restaurantId = it }
            )
        }
        OutlinedTextField(customer, { customer = it }, label = { Text("Müşteri konumu") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        OutlinedTextField(address, { address = it }, label = { Text("Adres") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        OutlinedTextField(phone, { phone = it }, label = { Text("Müşteri telefon") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Unlike the amount field of the other dialog, these three fields accept any text.
            OutlinedTextField(serviceFee, { serviceFee = it }, label = { Text("S") }, singleLine = true, modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp))
            OutlinedTextField(subtotal, { subtotal = it }, label = { Text("T") }, singleLine = true, modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp))
            OutlinedTextField(deliveryFee, { deliveryFee = it }, label = { Text("K") }, singleLine = true, modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp))
        }
        OutlinedTextField(total, { total = it }, label = { Text("Toplam (S+T+K)") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        OutlinedTextField(district, { district = it }, label = { Text("Bölge") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        OutlinedTextField(code, { code = it }, label = { Text("Otomatik kod") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        // Same payment keys as the other dialog, with NAKIT as the default.
        FilterRow(
            options = listOf("NAKIT" to "Nakit", "KAPIDA_KK" to "Kart", "ONLINE" to "Online", "YEMEK_KARTI" to "Yemek"),
            selected = payment,
            0.dp,
            onSelect = { payment = it }
        )
        // Multi-line; the label asks for one "name x count" entry per line, and the text is kept
        // exactly as typed.
        OutlinedTextField(itemsText, { itemsText = it }, label = { Text("Kalemler (satır başına ad x adet)") }, singleLine = false, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
    }
}

/**
 * Each of these set helpers writes its argument into the given holder, and any composable that
 * read that holder recomposes.
 */
private fun setLiveData2(state: MutableState<ManagerRepository.LiveData>, data: ManagerRepository.LiveData) {
    state.value = data
}

private fun setSummary5(state: MutableState<OpsLiveSummary>, summary: OpsLiveSummary) {
    state.value = summary
}

private fun setApprovalsCount8(state: MutableState<PendingApprovalsCount>, count: PendingApprovalsCount) {
    state.value = count
}

private fun setText11(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setOrder17(state: MutableState<Order>, order: Order) {
    state.value = order
}

private fun setOrder20(state: MutableState<Order>, order: Order) {
    state.value = order
}

private fun setCourier23(state: MutableState<TrackingCourier>, courier: TrackingCourier) {
    state.value = courier
}

private fun setQueueCourier26(state: MutableState<QueueCourier>, courier: QueueCourier) {
    state.value = courier
}

private fun setOrder29(state: MutableState<Order>, order: Order) {
    state.value = order
}

private fun setText32(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setText38(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setZones41(state: MutableState<List<ZoneOption>>, list: List<ZoneOption>) {
    state.value = list
}

private fun setText44(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setAlertSnapshot47(
    state: MutableState<ManagerAlertSnapshot>,
    snapshot: ManagerAlertSnapshot
) {
    state.value = snapshot
}

private fun setRestaurants189(
    state: MutableState<List<RestaurantItem>>,
    list: List<RestaurantItem>
) {
    state.value = list
}

private fun setDialogText192(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText195(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText198(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText201(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText204(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText207(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText210(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText213(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText216(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText219(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText222(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText225(state: MutableState<String>, s: String) {
    state.value = s
}

/**
 * Takes a nullable holder, so it can both clear the create error with null and set it to a
 * message; createOrderButton uses it for both.
 */
private fun setDialogText228(state: MutableState<String?>, s: String?) {
    state.value = s
}

/**
 * Plain reads of a holder's value. A read inside a composable subscribes it to later changes,
 * which is how createOrderButton's enabled state follows typing.
 */
private fun dialogText191(state: MutableState<String>) = state.value

private fun dialogText194(state: MutableState<String>) = state.value

private fun dialogText212(state: MutableState<String>) = state.value

private fun dialogText218(state: MutableState<String>) = state.value

/**
 * Reads the submit flag; while it is true, the button is disabled and labelled Oluşturuluyor….
 */
private fun isSubmitting230(state: MutableState<Boolean>) = state.value

/**
 * Writes the submit flag that brackets one createOrder request.
 */
private fun setSubmitting231(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Each dialogFieldChange helper forwards a new text value to its setDialogText counterpart.
 */
private fun dialogFieldChange239(state: MutableState<String>, it: String) {
    setDialogText192(state, it)
}

private fun dialogFieldChange241(state: MutableState<String>, it: String) {
    setDialogText195(state, it)
}

private fun dialogFieldChange243(state: MutableState<String>, it: String) {
    setDialogText198(state, it)
}

private fun dialogFieldChange245(state: MutableState<String>, it: String) {
    setDialogText201(state, it)
}

private fun dialogFieldChange247(state: MutableState<String>, it: String) {
    setDialogText204(state, it)
}

private fun dialogFieldChange249(state: MutableState<String>, it: String) {
    setDialogText207(state, it)
}

private fun dialogFieldChange251(state: MutableState<String>, it: String) {
    setDialogText210(state, it)
}

private fun dialogFieldChange254(state: MutableState<String>, it: String) {
    setDialogText213(state, it)
}

private fun dialogFieldChange256(state: MutableState<String>, it: String) {
    setDialogText216(state, it)
}

private fun dialogFieldChange258(state: MutableState<String>, it: String) {
    setDialogText219(state, it)
}

private fun dialogFieldChange260(state: MutableState<String>, it: String) {
    setDialogText222(state, it)
}

private fun dialogFieldChange262(state: MutableState<String>, it: String) {
    setDialogText225(state, it)
}

/**
 * Confirm button of the manual order dialog. It receives every form holder by reference, reads
 * their values when clicked, converts the amount and launches createOrder in the dialog's scope.
 * Success calls onCreated, while failure writes result.message() into the form's error line; the
 * submit flag is raised before the request and lowered after it.
 */
@Composable
private fun createOrderButton(
    scope: CoroutineScope,
    repo: ManagerRepository,
    onCreated: () -> Unit,
    createSubmitting: MutableState<Boolean>,
    restaurantId: MutableState<String>,
    orderCode: MutableState<String>,
    customerPhone: MutableState<String>,
    amountText: MutableState<String>,
    createError: MutableState<String?>,
    customerName: MutableState<String>,
    mahalle: MutableState<String>,
    sokak: MutableState<String>,
    no: MutableState<String>,
    kapi: MutableState<String>,
    kat: MutableState<String>,
    paymentType: MutableState<String>,
    orderNote: MutableState<String>
) {
    // Only restaurant, order code and phone are required to enable the button. The other text
    // fields may be blank; blank ones are left out of the order.
    val enabled = !isSubmitting230(createSubmitting) &&
        dialogText191(restaurantId).isNotBlank() &&
        dialogText194(orderCode).isNotBlank() &&
        dialogText212(customerPhone).isNotBlank()
    // The click handler is remembered on scope, repo and onCreated only. It still sees the current
    // input because it reads each holder's value at click time rather than captured strings.
    val onCreate: () -> Unit = remember(scope, repo, onCreated) {
        {
            // The amount is entered in lira (comma or dot as separator) and converted to kuruş.
            val amountKurus = dialogText218(amountText).trim().replace(',', '.').toBigDecimalOrNull()?.let { amount ->
                try {
                    // movePointRight(2) turns lira into kuruş: "250,00" becomes 250.00 and then
                    // 25000. A third decimal, as in "12,345", leaves a fraction, so longValueExact
                    // throws ArithmeticException and the amount becomes null.
                    amount.movePointRight(2).longValueExact()
                } catch (e: Exception) {
                    null
                }
            }
            // The accepted range is 1 to 100,000,000 kuruş, that is 0,01 to 1,000,000 TL. Blank,
            // zero or malformed input goes to the else branch; for example, "1.250,50" becomes
            // "1.250.50", which does not parse.
            if (amountKurus != null && amountKurus in 1L..100_000_000L) {
                // Raised before launching, so the button turns disabled and shows Oluşturuluyor…
                // while the request runs.
                setSubmitting231(createSubmitting, true)
                // Clears any earlier error before the new attempt.
                setDialogText228(createError, null)
                scope.launch {
                    // Blank fields are left out of the order; the note is sent as null rather than
                    // an empty string.
                    val result = repo.createOrder(
                        restaurantId = restaurantId.value,
                        orderCode = orderCode.value.trim(),
                        customerName = customerName.value.trim(),
                        mahalle = mahalle.value.trim(),
                        sokak = sokak.value.trim(),
                        no = no.value.trim(),
                        kapi = kapi.value.trim(),
                        kat = kat.value.trim(),
                        customerPhone = customerPhone.value.trim(),
                        amountKurus = amountKurus,
                        paymentType = paymentType.value,
                        note = orderNote.value.trim().takeIf { it.isNotEmpty() },
                    )
                    if (result.ok) {
                        onCreated()
                    } else {
                        // The repository result supplies the error text shown under the form, and
                        // the dialog stays open for another try.
                        setDialogText228(createError, result.message())
                    }
                    // Lowered on both outcomes; after a success, this runs once onCreated has
                    // returned.
                    setSubmitting231(createSubmitting, false)
                }
            } else {
                // For a rejected amount, no request is made and an example of the expected format
                // is shown.
                setDialogText228(createError, "Geçerli tutar gir (ör. 250,00)")
            }
        }
    }
    // enabled covers only the required fields and the submit flag; the amount is validated only
    // inside onCreate.
    TextButton(onClick = onCreate, enabled = enabled) {
        Text(if (isSubmitting230(createSubmitting)) "Oluşturuluyor…" else "Oluştur")
    }
}

@Composable
private fun createCancelButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) {
        Text("İptal")
    }
}

@Composable
private fun OpsMetricCell(
    label: String,
    value: String,
    highlight: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // "tnum" asks the font for tabular figures, so all digits have equal width and counts do
        // not shift sideways as they change.
        val valueTextStyle = MaterialTheme.typography.titleLarge.copy(
            fontFeatureSettings = "tnum"
        )
        Text(
            text = value,
            color = if (highlight) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            style = valueTextStyle,
            maxLines = 1
        )
        Text(
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
            text = label
        )
    }
}
