package app.braranor.panel.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/**
 * The alert sound switch, stored at once, and sign-out. Closing the dialog in any way calls
 * [onSoundChange], so the caller re-reads the stored setting and hides the dialog.
 */
@Composable
fun SoundAndAccountDialog(role: PanelRole, onSoundChange: () -> Unit, onLogout: () -> Unit) {
    val context = LocalContext.current
    var enabled by remember { mutableStateOf(PanelSound.isEnabled(context)) }
    val alerts = when (role) {
        PanelRole.YONETICI -> "Geciken paket, yeni başvuru, belge ve nakit onayı uyarıları"
    }
    AlertDialog(
        onDismissRequest = onSoundChange,
        title = { Text("Ses ve hesap ayarları") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Uyarı sesleri", Modifier.weight(1f))
                    Switch(checked = enabled, onCheckedChange = {
                        enabled = it
                        PanelSound.setEnabled(context, it)
                    })
                }
                Text(alerts, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        },
        confirmButton = { TextButton(onClick = onSoundChange) { Text("Kapat") } },
        dismissButton = { TextButton(onClick = onLogout) { Text("Çıkış yap") } },
    )
}
