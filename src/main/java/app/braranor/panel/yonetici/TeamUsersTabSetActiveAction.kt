/*
 * Renders the team users tab: a summary card, a search card and one card per user, with a button
 * that switches the account between active and passive. All data comes through MutableState
 * holders owned by the caller, so any write by the refresh or the status action recomposes the
 * tab. Both pull to refresh and a successful status change reload through refreshTeamUsersTab.
 * Errors surface through the shared error state.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.braranor.panel.core.LabeledValue
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.ScreenBody
import app.braranor.panel.core.SearchBar
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun TeamUsersTab(
    scope: CoroutineScope,
    repository: ManagerRepository,
    refreshing: MutableState<Boolean>,
    users: MutableState<List<StaffUser>>,
    zones: MutableState<List<ZoneOption>>,
    error: MutableState<String>
) {
    // Query and showCreate live only in remember, so they reset when the tab leaves composition.
    var query by remember { mutableStateOf("") }
    var showCreate by remember { mutableStateOf(false) }
    // A blank query keeps every user; otherwise it matches role, login or name, ignoring case.
    // Groups keep the order in which each role first appears.
    val grouped = users.value
        .filter { query.isBlank() || it.role.contains(query, true) || it.login.contains(query, true) || it.name.contains(query, true) }
        .groupBy { it.role }
    // Pull to refresh reloads users and zones into the same holders this tab reads.
    ScreenBody(PaddingValues(0.dp), refreshing.value, error.value, onRefresh = { refreshTeamUsersTab(repository, refreshing, users, zones, error) }) { Column {
        PanelCard {
            // Counts use the unfiltered list, so the search has no effect here. Roles outside
            // these four count only in the total: 3 COURIER, 1 TEAM_LEADER and 2 ADMIN show 3 and
            // 1 here but 6 below.
            Text("Çalışanlar: ${users.value.count { it.role == "COURIER" }} kurye  •  ${users.value.count { it.role == "TEAM_LEADER" }} ekip lideri  •  ${users.value.count { it.role == "WAREHOUSE_CUSTOMER" }} depo  •  ${users.value.count { it.role == "CUSTOMER" }} normal müşteri")
            LabeledValue("Toplam kullanıcı", users.value.size.toString())
            LabeledValue("Bölgeler", zones.value.size.toString())
            // A fixed value, not computed from users or zones.
            LabeledValue("Hesap Tipleri", "3")
        }
        PanelCard {
            // Each keystroke updates query, and the next recomposition refilters the grouped list.
            SearchBar(query, "Rol, e-posta veya telefon ara") { query = it }
            Spacer(Modifier.height(10.dp))
            // Disabled while a refresh or status change is running.
            Button({ showCreate = true }, modifier = Modifier.fillMaxWidth(), enabled = !refreshing.value) { Text("Yeni hesap oluştur") }
        }
        // Each map entry is one role. Its users render back to back with no role header, in the
        // order of the original list.
        grouped.forEach { roleUsers ->
            roleUsers.value.forEach { user ->
                PanelCard(contentPadding = PaddingValues(0.dp)) {
                    Row(Modifier.padding(16.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(5.dp)) {
                            Text(user.name, fontWeight = FontWeight.Bold)
                            Text("${user.role}  •  ${user.login}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                            // Couriers and team leaders always show their zone. Other roles show it
                            // only when zoneId is set and not blank.
                            Text(if (user.role == "COURIER") "Seçilen şehirler: ${user.zoneId}" else if (user.role == "TEAM_LEADER") "Sahip olduğu bölgeler: ${user.zoneId}" else if (user.zoneId.isNullOrBlank()) "Bölge ataması yok" else "Atanan bölge: ${user.zoneId}", color = MaterialTheme.colorScheme.error, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                        }
                        // Any status other than ACTIVE is labelled Pasif, and the raw status goes
                        // to the badge as the second argument.
                        StatusBadge(if (user.status == "ACTIVE") "Aktif" else "Pasif", user.status)
                    }
                    // This app has no account delete, so only the status action is offered.
                    SecondaryButton(
                        text = if (user.status == "ACTIVE") "Pasife al" else "Aktifleştir",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        onClick = {
                            scope.launch {
                                // The flag disables the create button while the call runs.
                                refreshing.value = true
                                // Requests the opposite of the shown state: ACTIVE sends false,
                                // and any other status sends true.
                                val action = repository.setCourierAccountActive(user.id, user.status != "ACTIVE")
                                refreshing.value = false
                                // On failure the list is not reloaded, so the card keeps its old
                                // status and the message appears through the error state.
                                if (action.ok) refreshTeamUsersTab(repository, refreshing, users, zones, error) else error.value = action.message()
                            }
                        },
                    )
                }
            }
        }
    } }
}
