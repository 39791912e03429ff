/*
 * Renders one shift report courier card from its data and the passed state holders. The approve
 * button never calls the repository itself; it only writes the courier and a default note into
 * shared state, the note approveCourierShift later sends, and it is disabled while
 * refreshingDelegate is true.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.StatusBadge

/**
 * Vardiya raporundaki tek bir kuryenin kartı: ad, talep durumu, günlük pencereler, not
 * ve onaylanmamış talepler için onay düğmesi.
 */
@Composable
internal fun CourierRowContent(
    courier: ShiftReportCourier,
    refreshingDelegate: MutableState<Boolean>,
    approvalNoteDelegate: MutableState<String>,
    approvingRequestDelegate: MutableState<ShiftReportCourier?>,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                Text(courier.courierName, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // APPROVED is checked first, so an approved courier shows "Onaylı" even with an
                // explicit request; any other status shows "Talep gönderildi" with an explicit
                // request, else "Otomatik".
                val status = if (courier.status == "APPROVED") "Onaylı" else if (courier.hasExplicitRequest) "Talep gönderildi" else "Otomatik"
                Text(status, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
            // Only PENDING and APPROVED get Turkish labels; any other status is shown as its raw
            // text, while the raw status always goes as the second argument.
            StatusBadge(courier.status.let { if (it == "PENDING") "Bekliyor" else if (it == "APPROVED") "Onaylı" else courier.status }, courier.status)
        }

        // Every ShiftDay is listed in enum order, each as its label and its slot or hours.
        Text(ShiftDay.entries.joinToString(" · ", transform = ShiftScheduleTextFormatter(courier)), style = MaterialTheme.typography.bodySmall)

        courier.note?.takeIf { it.isNotBlank() }?.let { Text("Not: $it", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }

        // Couriers without a requestId never get a button, so the requestId.orEmpty() in
        // approveCourierShift sees a non-null id when the approval starts here.
        if (courier.requestId != null && courier.status != "APPROVED") {
            ActionButton("Onayla", !refreshingDelegate.value, Modifier.fillMaxWidth()) {
                approvingRequestDelegate.value = courier
                approvalNoteDelegate.value = "Bölge ihtiyacına göre onaylandı"
            }
        }
    }
}
