/*
 * Builds the management panel UI for a logged-in user and picks its tabs from the session role.
 * Every tab screen shares one ManagerRepository built from the ApiClient. The selected tab index
 * and team section are remembered here. The Operasyon screen can jump to the team tab by setting
 * both values, and the scaffold reports tab changes back through onSelectedTabChange. A sound icon
 * in the top bar opens the sound and account dialog, and that dialog's sound callback rereads the
 * stored setting.
 */
package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.ApiClient
import app.braranor.panel.core.PanelIcons
import app.braranor.panel.core.PanelRole
import app.braranor.panel.core.PanelScaffold
import app.braranor.panel.core.PanelSound
import app.braranor.panel.core.PanelTab
import app.braranor.panel.core.SoundAndAccountDialog
import app.braranor.panel.core.StatusBadge

@Composable
fun ManagerApp(api: ApiClient, userId: String, onLogout: () -> Unit) {
    val context: Context = LocalContext.current
    // Keyed on api, so a new client gets a new repository; otherwise the same instance survives
    // recomposition.
    val repository = remember(api) { ManagerRepository(api) }
    val sessionStore = api.sessionStore
    var showSoundDialog by remember { mutableStateOf(false) }
    var soundEnabled by remember { mutableStateOf(PanelSound.isEnabled(context)) }
    var selectedTabIndex by remember { mutableIntStateOf(0) }
    var selectedSection by remember { mutableStateOf("TEAM") }
    // With no session the role is empty, which gives the generic title and no manager tabs;
    // DISPATCHER gets its own title but not the manager-only tabs.
    val role = api.session.value?.role.orEmpty()
    val isManager = role == "ADMIN" || role == "MANAGER"
    val title = when (role) {
        "ADMIN" -> "Admin"
        "DISPATCHER" -> "Kurye Şefi"
        "MANAGER" -> "Yönetici"
        else -> "Yönetim"
    }
    if (showSoundDialog) {
        SoundAndAccountDialog(
            role = PanelRole.YONETICI,
            onSoundChange = {
                soundEnabled = PanelSound.isEnabled(context)
                showSoundDialog = false
            },
            onLogout = onLogout
        )
    }
    val tabs = buildList {
        // Index 3 is the Ekip & Onay tab only in the manager layout (Operasyon, Kurye, Şube, Ekip,
        // Mesajlar), so the jump happens only when isManager is true.
        add(PanelTab("Operasyon", "Operasyon", PanelIcons.live) { OperationsScreen(repository, it, sessionStore) { section -> if (isManager) { selectedSection = section; selectedTabIndex = 3 } } })
        add(PanelTab("Kurye & Vardiya", "Kurye", PanelIcons.couriers) { CouriersAndShiftsScreen(repository, it) })
        if (isManager) {
            add(PanelTab("Şube & API", "Şube", PanelIcons.orders) { BranchAndApiScreen(repository, it) })
            add(PanelTab("Ekip & Onay", "Ekip", PanelIcons.approvals) { TeamAndApprovalsScreen(repository, it, selectedSection) })
        }
        add(PanelTab("Mesajlar", "Mesajlar", PanelIcons.messages) { MessagesScreen(repository, userId, it) })
    }
    // For example, a non-manager has three tabs, so a stored index of 3 is coerced to 2 and shows
    // Mesajlar.
    PanelScaffold(
        title = "ivmo Yönetim",
        tabs = tabs,
        onLogout = onLogout,
        // Keep the stored index inside the current tab list
        selectedIndex = selectedTabIndex.coerceIn(0, (tabs.size - 1).coerceAtLeast(0)),
        topBar = { Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) { StatusBadge(title, "ASSIGNED"); IconButton(onClick = { showSoundDialog = true }) { Icon(if (soundEnabled) PanelIcons.volumeOn else PanelIcons.volumeOff, contentDescription = "Ses ve hesap ayarları", tint = if (soundEnabled) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant) } } },
        onSelectedTabChange = { selectedTabIndex = it }
    )
}
