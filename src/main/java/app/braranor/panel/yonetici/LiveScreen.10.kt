package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.FilterRow

// Order form: restaurant and payment filters plus the order text fields in a scrollable column.
@Composable
fun CreateOrderDialog() {
    var restaurants by remember { mutableStateOf<List<RestaurantItem>>(emptyList()) }
    // An empty string means no restaurant is chosen. It stays empty until the user picks one.
    var restaurantId by remember { mutableStateOf("") }
    var customer by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var district by remember { mutableStateOf("") }
    // Amounts stay raw strings. No parsing or validation happens in this form.
    var serviceFee by remember { mutableStateOf("") }
    var subtotal by remember { mutableStateOf("") }
    var deliveryFee by remember { mutableStateOf("") }
    var total by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    // The default must equal one of the payment option keys below, so a choice is preselected.
    var payment by remember { mutableStateOf("NAKIT") }
    var itemsText by remember { mutableStateOf("") }
    // Null hides the error text.
    var error by remember { mutableStateOf<String?>(null) }

    Column(
        Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // While the list is empty, only the loading text shows. The restaurant picker appears once
        // at least one entry is present.
        if (restaurants.isEmpty()) {
            Text("Restoranlar yükleniyor…", style = MaterialTheme.typography.bodySmall)
        } else {
            Text(
                "Restoran",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Options are id-to-name pairs, so restaurantId stores the id, and the name is only
            // the visible label.
            FilterRow(
                options = restaurants.map { it.id to it.name },
                selected = restaurantId,
                0.dp,
                onSelected = { restaurantId = it }
            )
        }
        OutlinedTextField(customer, { customer = it }, label = { Text("Müşteri konumu") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        OutlinedTextField(address, { address = it }, label = { Text("Adres") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        OutlinedTextField(phone, { phone = it }, label = { Text("Müşteri telefon") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        // Equal weights split the row width into three same-size fields.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            OutlinedTextField(serviceFee, { serviceFee = it }, label = { Text("S") }, singleLine = true, modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp))
            OutlinedTextField(subtotal, { subtotal = it }, label = { Text("T") }, singleLine = true, modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp))
            OutlinedTextField(deliveryFee, { deliveryFee = it }, label = { Text("K") }, singleLine = true, modifier = Modifier.weight(1f), shape = RoundedCornerShape(12.dp))
        }
        // Entered separately. Nothing here adds up the three fee fields, so the value is kept as
        // typed.
        OutlinedTextField(total, { total = it }, label = { Text("Toplam (S+T+K)") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        OutlinedTextField(district, { district = it }, label = { Text("Bölge") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        OutlinedTextField(code, { code = it }, label = { Text("Otomatik kod") }, singleLine = true, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        // The left side of each pair is the value stored in payment. The right side is only the
        // label.
        FilterRow(
            options = listOf("NAKIT" to "Nakit", "KAPIDA_KK" to "Kart", "ONLINE" to "Online", "YEMEK_KARTI" to "Yemek"),
            selected = payment,
            0.dp,
            onSelected = { payment = it }
        )
        // Multi-line so each line holds one item, written as name x quantity.
        OutlinedTextField(itemsText, { itemsText = it }, label = { Text("Kalemler (satır başına ad x adet)") }, singleLine = false, modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp))
        error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
    }
}
