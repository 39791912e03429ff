package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun OrderColumn(
    order: Order,
    liveData: MutableState<ManagerRepository.LiveData?>,
    selectedOrder: MutableState<Order?>
) {
    // Only couriers that are currently free can be offered for this order.
    val couriers = liveData.value?.couriers?.filter { it.duty == "AVAILABLE" } ?: emptyList()
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("${order.orderCode} - ${order.restaurantName ?: "Restoran"}")
        Text("Adres: ${order.address.display}", style = MaterialTheme.typography.bodySmall)
        Text("Müsait kuryeler:", style = MaterialTheme.typography.labelMedium)
        if (couriers.isEmpty()) {
            Text("Müsait kurye yok", color = MaterialTheme.colorScheme.error)
        } else {
            // Capped at 200dp so a long courier list scrolls inside the column instead of
            // stretching it.
            LazyColumn(modifier = Modifier.heightIn(max = 200.dp)) {
                items(couriers) { courier ->
                    CourierItem(courier, selectedOrder)
                }
            }
        }
    }
}

@Composable
private fun SendButton(
    scope: CoroutineScope,
    api: ManagerRepository,
    order: Order,
    liveCouriers: MutableState<ManagerRepository.LiveData?>,
    message: MutableState<String?>,
    busy: MutableState<Boolean>,
    orderCode: MutableState<String>,
    restaurantName: MutableState<String?>,
    radius: MutableState<Num?>,
    couriers: MutableState<List<TrackingCourier>?>,
    selectedOrder: MutableState<Order?>,
    showDialog: MutableState<Boolean>,
    context: Context
) {
    // The message is read at click time and passed to send; a null message does nothing even if
    // the button was drawn enabled.
    TextButton(
        onClick = {
            val msg = message.value ?: return@TextButton
            scope.launch { send(api, order, msg, liveCouriers, message, busy, orderCode, restaurantName, radius, couriers, selectedOrder, showDialog, context) }
        },
        enabled = message.value != null && !busy.value
    ) { Text("GÖNDER") }
}

@Composable
private fun ClearButton(
    selectedOrder: MutableState<Order?>,
    message: MutableState<String?>
) {
    // Clearing the message also disables the send button, since it needs a non-null message.
    TextButton(
        onClick = {
            selectedOrder.value = null
            message.value = null
        }
    ) { Text("TEMIZLE") }
}

@Composable
private fun OrderDetailDialog(
    order: Order,
    onDismiss: () -> Unit,
    api: ManagerRepository,
    liveCouriers: List<TrackingCourier>
) {
    androidx.compose.material3.AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("KAPAT") } },
        title = { Text("#${order.orderCode}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text("Restoran: ${order.restaurantName ?: "-"}")
                Text("Müşteri: ${order.customerName ?: "-"}")
                // A null or blank phone hides the line entirely, unlike name fields that fall back
                // to "-".
                if (!order.customerPhone.isNullOrBlank()) Text("Telefon: ${order.customerPhone}")
                Text("Adres: ${order.address.display}")
                Text("Toplam: ${App.money(order.totalAmount, "₺")}", fontWeight = FontWeight.Bold)
                Text("Durum: ${order.status}")
                // Only null hides this line; an empty courier name still shows the label.
                if (order.courierName != null) Text("Kurye: ${order.courierName}")

                Spacer(Modifier.height(4.dp))
                Text("ÜRÜNLER", style = MaterialTheme.typography.labelMedium, color = App.TextMut)
                // With null items the header still shows, followed by no rows.
                order.items?.forEach { it ->
                    Text("${it.qty}x ${it.name}  ${App.money(it.total, "₺")}", style = MaterialTheme.typography.bodySmall)
                }

                // The parse is cached per order code, so a changed availability payload for the
                // same order is not re-read until the code changes.
                val availability = remember(order.orderCode) {
                    parseAvailability(order.availance?.raw)
                }
                if (availability.isNotEmpty()) {
                    Spacer(Modifier.height(4.dp))
                    Text("KURYE ANALİZİ", style = MaterialTheme.typography.labelMedium, color = App.TextMut)
                    availability.forEach { a ->
                        val amount = a.amount?.let { App.money(it) } ?: "-"
                        Text("${a.courier}  $amount  ${a.distance}", style = MaterialTheme.typography.bodySmall)
                        Text(a.reason, style = MaterialTheme.typography.labelMedium,
                            color = lbl(a.reason),
                            modifier = Modifier.padding(start = 8.dp))
                    }
                }

                val history = liveTrail[order.orderCode].orEmpty()
                // A single recorded point is not listed; the section appears only once the trail
                // has two or more points.
                if (history.size >= 2) {
                    Spacer(Modifier.height(4.dp))
                    Text("KONUM CİZGİSİ", style = MaterialTheme.typography.labelMedium, color = App.TextMut)
                    Text("${history.size} nokta kaydedildi.", style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    )
}
