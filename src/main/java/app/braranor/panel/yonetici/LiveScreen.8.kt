package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.money
import app.braranor.panel.core.orderStatus

@Composable
private fun OrderDetailContent(order: Order) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Missing restaurant or customer names show a dash rather than "null".
        Text("Restoran: ${order.restaurantName ?: "—"}")
        Text("Adres: ${order.address.display}")
        Text("Müşteri: ${order.customer?.name ?: "—"}")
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
private fun containsSearch(order: Order, query: String): Boolean {
    // A query that is blank after trimming becomes empty, and every string contains the empty
    // string, so every order then matches.
    val q = query.trim().lowercase()
    // A missing restaurant or customer name counts as empty text, so it can only match an empty
    // query.
    return order.orderCode.lowercase().contains(q) ||
        (order.restaurantName ?: "").lowercase().contains(q) ||
        (order.customer?.name ?: "").lowercase().contains(q) ||
        order.address.display.lowercase().contains(q)
}
