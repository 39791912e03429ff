/*
 * Renders one staff member as a row: name, login with the translated role, and the zone if set,
 * next to a status badge. For non-ADMIN users, a button follows the row and flips the account
 * between active and stopped. The toggle runs in the given scope. It uses the shared refreshing
 * flag both as a busy marker and to disable the button, and it writes failures into the shared
 * error state. On success it reloads the whole tab through refreshTeamUsersTab, so the row redraws
 * from fresh data.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun TeamUserRow(
    user: StaffUser,
    scope: CoroutineScope,
    repository: ManagerRepository,
    roleTr: String,
    zoneNames: Map<String, String>,
    refreshing: MutableState<Boolean>,
    users: MutableState<List<StaffUser>>,
    zones: MutableState<List<ZoneOption>>,
    error: MutableState<String>,
) {
    Row(
        Modifier.fillMaxWidth(),
        Arrangement.spacedBy(10.dp),
        Alignment.CenterVertically,
    ) {
        // Weight 1 gives the text column all width left after the badge, so long names and logins
        // ellipsize instead of pushing the badge out.
        val columnModifier = Modifier.weight(1.0f)
        val verticalArrangement = Arrangement.spacedBy(2.dp)
        val horizontalAlignment = Alignment.Start
        Column(columnModifier, verticalArrangement, horizontalAlignment) {
            val name = user.name
            val title = MaterialTheme.typography.titleSmall
            Text(
                text = name,
                style = title,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            val surfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
            val bodySmall = MaterialTheme.typography.bodySmall
            val login = user.login
            Text(
                text = "${login} · ${roleTr}",
                style = bodySmall,
                color = surfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            val zoneId = user.zoneId
            if (zoneId != null) {
                // An id missing from zoneNames is shown raw; for example, a zone "z7" with no
                // entry displays "z7".
                val zoneName = zoneNames[zoneId] ?: zoneId
                val labelSmall = MaterialTheme.typography.labelSmall
                Text(
                    text = zoneName,
                    style = labelSmall,
                    color = surfaceVariant,
                )
            }
        }
        // Only the exact status "ACTIVE" counts as active; any other value, including unknown
        // ones, gets the stopped label and the OFFLINE badge.
        StatusBadge(
            if (user.status == "ACTIVE") "Aktif" else "Durduruldu",
            if (user.status == "ACTIVE") "AVAILABLE" else "OFFLINE",
        )
    }
    // ADMIN accounts never get the activate or stop button.
    if (user.role != "ADMIN") {
        // Keyed on user, so a refreshed user object rebuilds the lambda with its current status.
        // The MutableState values are read at click time, so they need no key.
        val onClick = remember(scope, repository, user) {
            {
                scope.launch {
                    // Raising refreshing first disables the button while the request runs,
                    // blocking a second click. Clearing error drops any stale message.
                    refreshing.value = true
                    error.value = ""
                    // The requested state is the opposite of the current one: ACTIVE sends false,
                    // and any other status sends true.
                    val result = if (user.status == "ACTIVE") {
                        repository.setCourierAccountActive(user.id, false)
                    } else {
                        repository.setCourierAccountActive(user.id, true)
                    }
                    // Cleared before checking the result, so the button re-enables on failure as
                    // well.
                    refreshing.value = false
                    if (!result.ok) {
                        error.value = result.message()
                    } else {
                        refreshTeamUsersTab(repository, refreshing, users, zones, error)
                    }
                }
                // Returning Unit makes the lambda () -> Unit instead of yielding the Job from
                // launch, matching onClick.
                Unit
            }
        }
        val buttonText = if (user.status == "ACTIVE") {
            "Hesabı Durdur"
        } else {
            "Hesabı Aktifleştir"
        }
        SecondaryButton(
            text = buttonText,
            enabled = !refreshing.value,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            onClick = onClick,
        )
    }
}
