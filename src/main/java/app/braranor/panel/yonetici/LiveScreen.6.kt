package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dutyStatus
import app.braranor.panel.core.relativeAge

@Composable
private fun CourierDetailColumn(
    courier: TrackingCourier,
    handler: UriHandler
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Durum", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // The same duty value picks the badge status and supplies its text.
            StatusBadge(dutyStatus(courier.duty), courier.duty)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Aktif Paket", color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(courier.activeOrders.toString())
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Son Konum", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A null timestamp shows "Bilinmiyor" rather than an age.
            Text(courier.locAt?.let { relativeAge(it) } ?: "Bilinmiyor")
        }
        // Call button only when the phone number has at least 10 digits
        courier.phone?.takeIf { it.isNotBlank() }?.let { phone ->
            val digits = phone.filter { it.isDigit() }
            // The 10-digit minimum counts digits only, after separators are removed. A short or
            // blank number shows no button rather than a disabled one.
            if (digits.length >= 10) {
                SecondaryButton("Ara ($phone)", modifier = Modifier.fillMaxWidth()) {
                    // The URI dials only the filtered digits, so "+90 532 123 45 67" becomes
                    // "tel:905321234567" and the plus sign is dropped. The button label still
                    // shows the number as stored.
                    handler.openUri("tel:$digits")
                }
            }
        }
    }
}

@Composable
private fun CloseTrackingButton(trackingCourier: MutableState<TrackingCourier?>) {
    // Setting the shared state to null clears the tracked courier for every reader of that state.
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
