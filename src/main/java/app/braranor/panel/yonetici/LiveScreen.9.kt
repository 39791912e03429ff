package app.braranor.panel.yonetici

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

// Dialog for opening an order by hand. The form fields live in remembered state and
// the active restaurants are loaded once when the dialog is first composed.
@Composable
private fun CreateOrderDialog(
    repository: ManagerRepository,
    onDismiss: () -> Unit,
    onCreated: () -> Unit,
) {
    // The number is fixed once per dialog from the time of first composition, so recomposition
    // does not change it. At 14:05:09 it starts as "MAN-140509". Two dialogs opened in the same
    // second start with the same number.
    val initialOrderNumber = remember { "MAN-" + SimpleDateFormat("HHmmss", Locale.forLanguageTag("tr-TR")).format(Date()) }
    var restaurants by remember { mutableStateOf(listOf<RestaurantItem>()) }
    var restaurantId by remember { mutableStateOf("") }
    var orderNumber by remember { mutableStateOf(initialOrderNumber) }
    var fullName by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var address by remember { mutableStateOf("") }
    var district by remember { mutableStateOf("") }
    var floor by remember { mutableStateOf("") }
    var doorNumber by remember { mutableStateOf("") }
    var note by remember { mutableStateOf("") }
    var packageCount by remember { mutableStateOf("") }
    var paymentMethod by remember { mutableStateOf("NAKIT") }
    var totalTl by remember { mutableStateOf("") }
    var error by remember { mutableStateOf<String?>(null) }
    var isSaving by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Runs once while the dialog stays in composition. Only active restaurants are offered, and
    // the first one is preselected unless one is already chosen. If loading fails, the list stays
    // empty and restaurantId stays blank, so the confirm button stays disabled.
    LaunchedEffect(Unit) {
        try {
            restaurants = repository.restaurants().filter { it.active }
            if (restaurantId.isBlank() && restaurants.isNotEmpty()) {
                restaurantId = restaurants.first().id
            }
        } catch (e: Exception) {
            // Shown below the form by the error line at the bottom of the column.
            error = e.message ?: "Restoranlar alınamadı"
        }
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                enabled = !isSaving && restaurantId.isNotBlank() && orderNumber.isNotBlank() && fullName.isNotBlank() && phone.isNotBlank() && address.isNotBlank() && (packageCount.toIntOrNull() ?: 0) >= 1,
                onClick = {
                    scope.launch {
                        // Set before the suspend call so the button's enabled check turns false at
                        // once and a second tap cannot submit the same order again.
                        isSaving = true
                        error = null
                        try {
                            // The button only enables when packageCount parses to at least 1, so
                            // the fallback of 1 is not reached from this button. An empty or
                            // unparsable total is sent as 0.0.
                            repository.createOrder(
                                restaurantId = restaurantId,
                                orderNumber = orderNumber,
                                fullName = fullName,
                                phone = phone,
                                address = address,
                                district = district,
                                floor = floor,
                                doorNumber = doorNumber,
                                note = note,
                                packageCount = packageCount.toIntOrNull() ?: 1,
                                paymentMethod = paymentMethod,
                                totalTl = totalTl.toDoubleOrNull() ?: 0.0,
                                orderJson = null,
                            )
                            // isSaving is not reset on success, so the button stays disabled until
                            // the dialog leaves composition.
                            onCreated()
                        } catch (e: Exception) {
                            error = e.message ?: "Sipariş kolileme müdürüne açılamadı"
                            // Reset only on failure so the user can correct the form and retry.
                            isSaving = false
                        }
                    }
                },
            ) {
                Text(if (isSaving) "Açılıyor" else "Kolileme Müdürüne Aç")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Vazgeç") } },
        title = { Text("MEB restoranından İvmo'ya yeni sipariş") },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().heightIn(max = 620.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(7.dp),
            ) {
                Text("Paket sayısı bu alanda yazılmadan sipariş açılamaz. Gönderilen sipariş önce yönetici/kolileme müdümüne düşer.", color = Color(0xFF58657D), fontSize = 11.sp)

                // Scrolls sideways so any number of restaurants fits in one row.
                Row(horizontalArrangement = Arrangement.spacedBy(7.dp), modifier = Modifier.horizontalScroll(rememberScrollState())) {
                    restaurants.forEach { restaurant ->
                        val selected = restaurantId == restaurant.id
                        OutlinedButton(
                            modifier = Modifier.defaultMinSize(minHeight = 38.dp),
                            border = BorderStroke(1.dp, if (selected) IvmoOrange else Color(0xFFD7DEE8)),
                            colors = ButtonDefaults.outlinedButtonColors(
                                containerColor = if (selected) Color(0xFFFFF3EC) else Color.White,
                                contentColor = if (selected) IvmoOrange else IvmoInk,
                            ),
                            onClick = { restaurantId = restaurant.id },
                        ) { Text(restaurant.name, fontSize = 11.sp, maxLines = 1) }
                    }
                }

                // Uppercased on every keystroke, so the stored number is always upper case.
                OutlinedTextField(value = orderNumber, onValueChange = { orderNumber = it.uppercase() }, label = { Text("Sipariş numarası", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.fillMaxWidth())

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    OutlinedTextField(value = fullName, onValueChange = { fullName = it }, label = { Text("Müşteri adı soyadı", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(1f))
                    OutlinedTextField(value = phone, onValueChange = { phone = it }, label = { Text("Telefon", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(1f))
                }

                OutlinedTextField(value = address, onValueChange = { address = it }, label = { Text("Adres", fontSize = 12.sp) }, supportingText = { Text("Adres ve not net olsun; örn. kapı girişi, görünür yer, korende bekleyin.", fontSize = 10.sp, color = Color(0xFF6D7A8D)) }, minLines = 2, maxLines = 3, modifier = Modifier.fillMaxWidth())
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    OutlinedTextField(value = district, onValueChange = { district = it }, label = { Text("Mahalle/ilçe", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(1.2f))
                    OutlinedTextField(value = floor, onValueChange = { floor = it }, label = { Text("Kat", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(.55f))
                    OutlinedTextField(value = doorNumber, onValueChange = { doorNumber = it }, label = { Text("Kapı", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(.55f))
                }
                OutlinedTextField(value = note, onValueChange = { note = it }, label = { Text("Teslimat notu", fontSize = 12.sp) }, supportingText = { Text("Örn. site girişinde kapı tokuzu, korende köşede bekletsin, zil çalmasın.", fontSize = 10.sp, color = Color(0xFF6D7A8D)) }, minLines = 2, maxLines = 3, modifier = Modifier.fillMaxWidth())

                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth()) {
                    // Digits only, at most two, so the count is 0 to 99. "0" or "00" keeps the
                    // confirm button disabled.
                    OutlinedTextField(value = packageCount, onValueChange = { input -> packageCount = input.filter { char -> char.isDigit() }.take(2) }, label = { Text("Paket sayısı", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(1f))
                    // Keeps digits, dot and comma only, capped at 8 characters.
                    OutlinedTextField(value = totalTl, onValueChange = { totalTl = it.filter { c -> c.isDigit() || c == '.' || c == ',' }.take(8) }, label = { Text("Toplam TL", fontSize = 12.sp) }, singleLine = true, modifier = Modifier.weight(1f))
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.padding(top = 8.dp)) {
                        // The label uses the Turkish dotted İ, while the stored value and the
                        // selection check use the ASCII spelling. Both must match the literal set
                        // in the click handler.
                        PaymentPick("NAKİT", paymentMethod == "NAKIT") { paymentMethod = "NAKIT" }
                        PaymentPick("KREDİ KARTI", paymentMethod == "KREDI KARTI") { paymentMethod = "KREDI KARTI" }
                    }
                }
                Text("Özel talebiniz varsa teslimat notuna ekleyin.", fontSize = 11.sp, color = Color(0xFF58657D))
                error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 11.sp) }
            }
        },
    )
}
