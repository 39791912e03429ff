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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dutyStatus
import app.braranor.panel.core.shortTime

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
            Text("\u015eubeye Gelis", color = MaterialTheme.colorScheme.onSurfaceVariant)
            // A null branchAt shows "-" instead of a time.
            Text(courier.branchAt?.let { shortTime(it) } ?: "-")
        }
        val phone = courier.phone?.takeIf { it.isNotBlank() }
        // Only digits go into the tel: URI, so spaces, dashes, parentheses and a leading "+" are
        // dropped, while the button label keeps the number as entered. For example, "0 (532)
        // 123-45-67" dials "05321234567".
        val digits = phone?.filter { it.isDigit() }
        // The call button appears only when at least 10 digits remain, so a null, blank or
        // too-short number shows no button.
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
    // Setting the selection to null is this button's only effect.
    TextButton(
        onClick = { selectedCourier.value = null },
        content = { Text("Kapat") },
    )
}
