/*
 * Shows a manager's order list and lets them open one order to act on it. OrdersScreen polls the
 * repository for orders under the chosen status filter and for couriers, then narrows the list on
 * the client by search text and restaurant. Selecting a row swaps the list for OrderDetail through
 * the shared selected state. OrderDetail keeps its own copy of the order, polls it, and replaces
 * it with the order returned by assign, unassign or cancel. A single busy flag in the detail
 * screen keeps its polls and actions from overlapping.
 */
package app.braranor.panel.yonetici

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.EmptyState
import app.braranor.panel.core.FilterRow
import app.braranor.panel.core.LabeledValue
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.PanelTopBar
import app.braranor.panel.core.ScreenBody
import app.braranor.panel.core.SearchBar
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.assignmentModeLabel
import app.braranor.panel.core.dateTime
import app.braranor.panel.core.money
import app.braranor.panel.core.orderStatus
import app.braranor.panel.core.paymentTypeLabel
import app.braranor.panel.core.requireSuccess
import app.braranor.panel.core.turkish
import app.braranor.panel.core.userMessage

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each pair is a status key and its label; the key goes unchanged to repository.orders, so a
 * grouped tab sends one comma-joined string such as "ASSIGNED,PICKED_UP". The first entry's key
 * equals the initial status, so that tab starts selected.
 */
private val filters = listOf(
    "" to "Tümü",
    "PENDING" to "Bekleyen",
    "ASSIGNED,PICKED_UP" to "Yolda",
    "DELIVERED" to "Teslim",
    "CANCELLED,REJECTED" to "İptal",
)

/**
 * Owns all list-screen state and chooses between the list and the detail view on each composition.
 * Server-side filtering covers status only; search text and restaurant are applied locally to
 * whatever the last poll returned.
 */
@Composable
fun OrdersScreen(repository: ManagerRepository, padding: PaddingValues) {
    // Used as the polling effect's key, so choosing another tab cancels the running loop and
    // starts a new one that fetches at once.
    var status by remember { mutableStateOf("") }
    // Null only until the first successful fetch, which is what shows "Yükleniyor…"; a later
    // failed poll keeps the previous list and only sets error.
    var orders by remember { mutableStateOf<List<Order>?>(null) }
    // Kept as a State object as well as a delegate because OrdersItemContent receives the State
    // itself, not its current value.
    val couriersState = remember { mutableStateOf<List<Pair<CourierUser, TrackingCourier?>>?>(null) }
    var couriers by couriersState
    var error by remember { mutableStateOf<String?>(null) }
    var refreshing by remember { mutableStateOf(false) }
    // Also passed as a State to OrdersItemContent, so rows can set the selection that this screen
    // reads below.
    val selectedState = remember { mutableStateOf<Order?>(null) }
    var selected by selectedState
    var searchQuery by remember { mutableStateOf("") }
    // Never sent to the repository; it only narrows the fetched list in filteredOrders.
    var restaurantFilterId by remember { mutableStateOf("") }
    // Stays null if the one-time load fails, which hides the restaurant filter row and the
    // restaurant call button in the detail view.
    var allRestaurants by remember { mutableStateOf<List<RestaurantItem>?>(null) }

    // Orders and couriers are fetched one after the other. If the orders call succeeds and the
    // couriers call throws, the new orders are kept, couriers keep their old value, and the error
    // message is still shown.
    suspend fun refresh() {
        refreshing = true
        try {
            orders = repository.orders(status)
            couriers = repository.couriers()
            error = null
        } catch (e: Exception) {
            error = e.userMessage("Siparişler alınamadı")
        }
        refreshing = false
    }

    // Refresh immediately, then every 15 seconds while the filter stays the same.
    LaunchedEffect(status) {
        while (true) {
            refresh()
            delay(15_000)
        }
    }

    // Keyed on Unit, so restaurants load once per entry into this screen and are not refreshed by
    // the polling loop.
    LaunchedEffect(Unit) {
        try {
            allRestaurants = repository.restaurants()
        } catch (e: Exception) {
            // Filtre açılamazsa sessizce atla
        }
    }

    // Enabled only while an order is open, so system back first returns to the list and only then
    // leaves the screen.
    BackHandler(enabled = selected != null) { selected = null }

    // Returns null while orders are unloaded so the caller can tell loading from an empty result.
    // Both filters must pass: with search "ali" and restaurant "r1", only r1 orders whose
    // searchable text contains "ali" remain.
    fun filteredOrders(): List<Order>? {
        val all = orders
        if (all == null) return null

        return all.filter { order ->
            if (searchQuery.isNotBlank() && !order.containsSearch(searchQuery)) return@filter false
            if (restaurantFilterId.isNotBlank() && order.restaurantId != restaurantFilterId) return@filter false
            true
        }
    }

    // The effects above are called before this early return, so they stay in composition and the
    // list keeps polling while the detail is open. Closing the detail removes OrderDetail from
    // composition, so the next selection starts with fresh detail state.
    selected?.let { order ->
        OrderDetail(
            initial = order,
            repository = repository,
            onBack = { selected = null },
            couriers = couriers ?: emptyList(),
            restaurants = allRestaurants ?: emptyList(),
        )
        return
    }

    // Computed outside ScreenBody so the filter runs once per recomposition of this screen.
    val visibleOrders = filteredOrders()
    Column(Modifier.fillMaxSize().padding(padding).background(MaterialTheme.colorScheme.background)) {
        SearchBar(
            query = searchQuery,
            label = "Kod, restoran, müşteri, adres ara…",
            onQueryChange = { searchQuery = it },
        )
        FilterRow(filters, status, onSelect = { status = it })

        // The `!!` is needed because a delegated var cannot be smart-cast; the isNullOrEmpty check
        // just above guarantees it is non-null here.
        if (!allRestaurants.isNullOrEmpty()) {
            FilterRow(
                options = listOf("" to "Tüm Restoranlar") + allRestaurants!!.map { it.id to it.name },
                selected = restaurantFilterId,
                onSelect = { restaurantFilterId = it },
            )
        }

        // A manual refresh calls the same refresh as the polling loop and can run alongside it.
        ScreenBody(PaddingValues(), refreshing = refreshing, error = error, onRefresh = ::refresh) {
            val filtered = visibleOrders
            val ordersCount = filtered?.size ?: 0
            // Sums minor units as Long over the visible orders only; amounts 12500, 8000 and 4550
            // give 25050, passed to money for display.
            val ordersTotal = filtered?.sumOf { it.amountKurus } ?: 0L

            if (filtered == null) EmptyState("Yükleniyor…")
            else if (filtered.isEmpty()) EmptyState("Bu filtrede sipariş yok")
            else Column(Modifier.fillMaxSize()) {
                OrdersSummaryCard(
                    count = ordersCount,
                    amountKurus = ordersTotal,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(top = 4.dp, bottom = 24.dp),
                ) {
                    // The row builder is created once per list scope and invoked per index; keying
                    // items by order id lets rows keep their identity when a poll reorders or
                    // replaces the list.
                    val rowContent = OrdersItemContent(filtered, selectedState, couriersState)
                    items(filtered.size, key = { filtered[it].id }) { index -> rowContent(this, index) }
                }
            }
        }
    }
}

/**
 * Displays one order and runs its actions. The screen starts from the order handed in by the list
 * and then depends only on its own polls and on action responses. The busy flag is set before each
 * request and cleared when it ends, and it disables the action buttons and courier rows meanwhile.
 * Errors are shown inline; the displayed order stays unchanged when a request fails.
 */
@Composable
private fun OrderDetail(
    initial: Order,
    repository: ManagerRepository,
    onBack: () -> Unit,
    couriers: List<Pair<CourierUser, TrackingCourier?>>,
    restaurants: List<RestaurantItem>,
) {
    // Seeded from initial only on first composition; later changes to the list's copy of this
    // order do not reach it.
    var current by remember { mutableStateOf(initial) }
    var error by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }
    var cancelOpen by remember { mutableStateOf(false) }
    // Kept when the dialog is dismissed with "Vazgeç", so reopening shows the earlier text;
    // cleared only after a successful cancel.
    var cancelReason by remember { mutableStateOf("") }
    var assignOpen by remember { mutableStateOf(false) }
    val uriHandler = LocalUriHandler.current
    // Coroutines launched by the buttons belong to this composition and are cancelled if the
    // detail view is left mid-request.
    val scope = rememberCoroutineScope()

    // This sets busy, so the action buttons and the assign dialog's rows are also disabled during
    // each background poll. A poll that falls while an action is in flight is skipped, so it
    // neither re-enables the buttons nor overwrites the action's result.
    suspend fun refresh() {
        if (busy) return
        busy = true
        try {
            current = repository.order(current.id)
            error = null
        } catch (e: Exception) {
            error = e.userMessage("Sipariş detayı alınamadı")
        }
        busy = false
    }

    // Refresh immediately, then every 15 seconds.
    LaunchedEffect(Unit) {
        while (true) {
            refresh()
            delay(15_000)
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .navigationBarsPadding()
            .imePadding(),
    ) {
        PanelTopBar(title = "#${current.orderCode}", subtitle = "Sipariş detayı", leadingLabel = "Geri", onBack = onBack)
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            PanelCard {
                Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        StatusBadge(orderStatus(current.status), current.status)
                        Spacer(Modifier.weight(1f))
                        Text(
                            money(current.amountKurus),
                            style = MaterialTheme.typography.titleMedium.copy(fontFeatureSettings = "tnum"),
                        )
                    }
                    LabeledValue("Restoran", current.restaurantName ?: "—")
                    LabeledValue("Tarih", dateTime(current.createdAt))
                    // The meal-card brand is appended in parentheses only when it is non-null;
                    // otherwise only the payment type label is shown.
                    LabeledValue(
                        "Ödeme",
                        paymentTypeLabel(current.receiptPaymentType) +
                            (current.receiptMealCardBrand?.let { " ($it)" } ?: ""),
                    )
                    LabeledValue("Atama Modu", assignmentModeLabel(current.assignmentMode))
                    // Looked up in the courier list from the list screen's latest poll, so a
                    // courier missing from that list shows as unknown.
                    LabeledValue("Kurye", courierName(current.courierId, couriers))
                    LabeledValue("Adres", current.address.display)
                    LabeledValue("Müşteri", current.customer?.name ?: "—")
                    LabeledValue("Telefon", current.customer?.phone ?: "—")
                    LabeledValue("Not", current.note ?: "—")
                }
            }
            if (current.items.isNotEmpty()) {
                PanelCard {
                    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        // The header counts units, not lines: items with quantities 2 and 1 show
                        // "Ürünler (3)".
                        Text("Ürünler (${current.items.sumOf { item -> item.qty }})", style = MaterialTheme.typography.titleSmall)
                        current.items.forEach { item ->
                            Text("${item.qty} × ${item.name}", style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
            error?.let {
                Text(
                    it,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // Tek tıkla düzenli (full-width) aksiyon butonları — dikeyde, tam genişlik. Hangi
            // durumdaysa o butonlar gösterilir.
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                if (current.status == "PENDING") {
                    // Assignment is offered only for PENDING orders; an ASSIGNED order must be
                    // unassigned first.
                    ActionButton("Kurye ata", !busy, Modifier.fillMaxWidth()) { assignOpen = true }
                }
                // A blank phone is treated like a missing one. The tel: URI keeps digits only, so
                // "+90 555 123" becomes "tel:90555123".
                val customerPhone = current.customer?.phone?.takeIf { it.isNotBlank() }
                if (customerPhone != null) {
                    SecondaryButton(
                        "Müşteriyi ara ($customerPhone)",
                        onClick = { uriHandler.openUri("tel:${customerPhone.filter { it.isDigit() }}") },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // The restaurant phone comes from the restaurants list matched by restaurantId, so
                // the button is absent when that list is empty or has no match.
                restaurants.find { it.id == current.restaurantId }?.phone?.takeIf { it.isNotBlank() }?.let { restPhone ->
                    SecondaryButton(
                        "Restoranı ara ($restPhone)",
                        onClick = { uriHandler.openUri("tel:${restPhone.filter { it.isDigit() }}") },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                if (current.status == "ASSIGNED") {
                    SecondaryButton("Atamayı kaldır", !busy, Modifier.fillMaxWidth()) {
                        // Set synchronously before launching so a second tap or a poll sees busy
                        // before the request starts.
                        busy = true
                        scope.launch {
                            try {
                                // On success the server's returned order replaces the displayed
                                // one; on failure current keeps its previous value.
                                current = repository.unassign(current.id).requireSuccess().obj().toOrder()
                                error = null
                            } catch (e: Exception) {
                                error = e.userMessage("Atama kaldırılamadı")
                            }
                            busy = false
                        }
                    }
                }
                // Cancel is offered only for these three statuses; delivered, cancelled and
                // rejected orders show no cancel button.
                if (current.status in setOf("PENDING", "ASSIGNED", "PICKED_UP")) {
                    SecondaryButton("Siparişi iptal et", !busy, Modifier.fillMaxWidth()) { cancelOpen = true }
                }
            }
        }
    }
    // Kurye seçme — diyalog; uygun kuryeler (AVAILABLE) en üstte.
    if (assignOpen) {
        // An order with no zone lists every courier; otherwise only couriers in the same zone.
        // Sorting by a descending Boolean puts AVAILABLE couriers first, and because Kotlin's sort
        // is stable, couriers within each group keep their list order.
        val sorted = couriers
            .filter { current.zoneId == null || it.first.zoneId == current.zoneId }
            .sortedByDescending { (_, tracking) -> tracking?.duty == "AVAILABLE" }
        AlertDialog(
            onDismissRequest = { assignOpen = false },
            title = { Text("Kurye seç") },
            text = {
                LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    if (sorted.isEmpty()) {
                        // Shown in place of rows when no courier passes the zone filter, including
                        // while couriers are still unloaded.
                        item(content = noCourierItem)
                    }
                    items(sorted, key = { it.first.id }) { (courier, tracking) ->
                        val available = tracking?.duty == "AVAILABLE"
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = !busy) {
                                    // The dialog closes before the request starts, so the result
                                    // or error appears in the detail view behind it.
                                    assignOpen = false
                                    busy = true
                                    scope.launch {
                                        try {
                                            current = repository.assign(current.id, courier.id).requireSuccess().obj().toOrder()
                                            error = null
                                        } catch (e: Exception) {
                                            error = e.userMessage("Kurye atanamadı")
                                        }
                                        busy = false
                                    }
                                }
                                .padding(vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(courier.name, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.weight(1f))
                            Spacer(Modifier.width(10.dp))
                            Text(
                                if (available) "Uygun" else "Meşgul",
                                color = if (available) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
            },
            confirmButton = { TextButton({ assignOpen = false }) { Text("Kapat") } },
        )
    }
    // The confirm button is enabled only when the trimmed reason is 2 to 300 characters long and
    // no request is running; " a " trims to "a", length 1, so it stays disabled. On failure the
    // dialog stays open with the reason kept, and the error appears in the detail view.
    if (cancelOpen) {
        AlertDialog(
            onDismissRequest = { cancelOpen = false },
            title = { Text("Siparişi iptal et") },
            text = {
                OutlinedTextField(
                    value = cancelReason,
                    onValueChange = { cancelReason = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("İptal nedeni") },
                    minLines = 2,
                )
            },
            confirmButton = {
                TextButton(
                    enabled = cancelReason.trim().length in 2..300 && !busy,
                    onClick = {
                        busy = true
                        scope.launch {
                            try {
                                current = repository.cancel(current.id, cancelReason.trim()).requireSuccess().obj().toOrder()
                                cancelOpen = false
                                cancelReason = ""
                                error = null
                            } catch (e: Exception) {
                                error = e.userMessage("Sipariş iptal edilemedi")
                            }
                            busy = false
                        }
                    },
                ) { Text("İptal et") }
            },
            dismissButton = { TextButton({ cancelOpen = false }) { Text("Vazgeç") } },
        )
    }
}

/**
 * The query is trimmed and lowercased, and missing restaurant or customer names count as empty
 * text. Case is folded with Turkish rules, so "istanbul" finds "İstanbul". Phone numbers and
 * notes are not searched.
 */
private fun Order.containsSearch(query: String): Boolean {
    val q = query.trim().lowercase(turkish)
    return orderCode.lowercase(turkish).contains(q) ||
        (restaurantName ?: "").lowercase(turkish).contains(q) ||
        (customer?.name ?: "").lowercase(turkish).contains(q) ||
        address.display.lowercase(turkish).contains(q)
}

/**
 * Returns "Atanmadı" when no courier is set and "Bilinmiyor" when the id is not in the given list,
 * for example before couriers have loaded.
 */
internal fun courierName(courierId: String?, couriers: List<Pair<CourierUser, TrackingCourier?>>): String {
    if (courierId == null) return "Atanmadı"
    return couriers.find { (user, _) -> user.id == courierId }?.first?.name ?: "Bilinmiyor"
}

/**
 * Shows the count and the money total of the orders currently visible after status, search and
 * restaurant filtering.
 */
@Composable
private fun OrdersSummaryCard(count: Int, amountKurus: Long, modifier: Modifier = Modifier) {
    PanelCard(modifier, padding = PaddingValues(0.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("$count sipariş", style = MaterialTheme.typography.bodyLarge)
            Spacer(Modifier.weight(1f))
            Text(money(amountKurus), style = MaterialTheme.typography.titleMedium)
        }
    }
}
