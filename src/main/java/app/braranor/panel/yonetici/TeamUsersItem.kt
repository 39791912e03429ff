/*
 * Draws one team member of a lazy list as a card: it picks the user by index, turns the role code
 * into a display label and hands the user, label and shared list, zone and error states to
 * TeamUserRow.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

internal class TeamUsersItem(
    private val items: List<StaffUser>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val zoneNames: Map<String, String>,
    private val refreshing: MutableState<Boolean>,
    private val users: MutableState<List<StaffUser>>,
    private val zones: MutableState<List<ZoneOption>>,
    private val error: MutableState<String>
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items, or this lookup throws IndexOutOfBoundsException.
        val user = items[index]
        // Known codes get Turkish labels, e.g. MANAGER shows Yönetici; any other code is shown
        // unchanged.
        val role = when (user.role) {
            "ADMIN" -> "Admin"
            "MANAGER" -> "Yönetici"
            "DISPATCHER" -> "Kurye Şefi"
            else -> user.role
        }
        PanelCard {
            TeamUserRow(
                user,
                scope,
                repository,
                role,
                zoneNames,
                refreshing,
                users,
                zones,
                error
            )
        }
    }
}
