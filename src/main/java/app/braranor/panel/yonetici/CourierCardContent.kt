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
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dutyStatus
import app.braranor.panel.core.employmentLabel
import app.braranor.panel.core.relativeAge

/** Courier status + actions card content. */
@Composable
fun courierCardContent(
    u: CourierUser, tr: TrackingCourier?, zoneNames: Map<String, String>,
    handler: UriHandler,
    toggleUser: MutableState<CourierUser?>, editUser: MutableState<CourierUser?>,
) {
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The weight lets this column take the leftover width, so the badges keep their size
            // and long text is ellipsized.
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(u.name, style = MaterialTheme.typography.titleSmall,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Courier login line.
                Text(u.login, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Courier assigned zone line.
                val zoneLabel = zoneNames[u.zoneId] ?: "Belirtilmemiş"
                // A zone id missing from zoneNames shows the fallback label.
                Text("Bölge: $zoneLabel", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Any status other than exactly "ACTIVE" shows as stopped, including unknown
                // values.
                StatusBadge(if (u.status == "ACTIVE") "Aktif" else "Durduruldu",
                    if (u.status == "ACTIVE") "AVAILABLE" else "SUSPENDED")
                // Show the live duty label when tracking data is present.
                if (tr != null) StatusBadge(dutyStatus(tr.duty), tr.duty)
            }
        }
        // Shift window line: employment label, plus the start–end window when both
        // ends are set. Always rendered (fits one line via ellipsis).
        val shiftPart = if (!u.shiftStart.isNullOrBlank() && !u.shiftEnd.isNullOrBlank())
            " · ${u.shiftStart}–${u.shiftEnd}" else ""
        Text(employmentLabel(u.employment) + shiftPart,
            style = MaterialTheme.typography.bodyMedium, maxLines = 1,
            overflow = TextOverflow.Ellipsis)
        // Weekly days-off, hidden when none.
        if (u.offDays.isNotEmpty()) {
            // A day code that dayCodeLabel does not know is shown as its raw code.
            Text("İzin: " + u.offDays.joinToString(", ", transform = DayLabelTransform),
                color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        // With no tracking data, the count shows 0 and relativeAge receives null.
        Text("Aktif paket: ${tr?.activeOrders ?: 0} · ${relativeAge(tr?.locAt)}",
            color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.labelMedium)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Digits are taken from the whole login, so separators such as spaces, dashes and
            // brackets are ignored.
            val digits = u.login.filter { it.isDigit() }
            // Dial button only for phone-number logins (not e-mail).
            if (digits.length >= 10 && !u.login.contains("@")) {
                // Each button gets an equal share of the row. When the dial button is hidden, the
                // remaining two split the width.
                SecondaryButton("Ara", modifier = Modifier.weight(1f)) {
                    // A failed openUri, for example when no app handles tel: links, is swallowed,
                    // so the tap does nothing instead of crashing. The "+" is kept only when the login
                    // has one: "+90 532 111 22 33" dials "tel:+905321112233", "0532 111 22 33" "tel:05321112233".
                    runCatching { DialPhoneAction(handler, if (u.login.trimStart().startsWith("+")) "+$digits" else digits)() }
                }
            }
            // Activate or deactivate (by status), both confirmed via the toggle target, + edit.
            if (u.status != "ACTIVE") {
                ActionButton("Aktifleştir", modifier = Modifier.weight(1f)) { toggleUser.value = u }
            } else {
                SecondaryButton("Pasifleştir", modifier = Modifier.weight(1f)) { toggleUser.value = u }
            }
            SecondaryButton("Düzenle", modifier = Modifier.weight(1f)) { editUser.value = u }
        }
    }
}
