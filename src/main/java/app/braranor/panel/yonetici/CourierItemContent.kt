package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.ManagerAlertSnapshot
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dutyStatus
import app.braranor.panel.core.relativeAge
import kotlinx.coroutines.CoroutineScope

/** LazyList item lambda. */
class CourierItemContent(
    private val items: List<Pair<CourierUser, TrackingCourier?>>,
    private val selectedCourier: MutableState<CourierUser?>,
    private val zoneNames: Map<String, String>,
    private val uriHandler: UriHandler,
    private val toggleActiveTarget: MutableState<CourierUser?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be valid for the list this lambda was built with.
        val pair = items[index]
        val (courierUser, courier) = pair
        // Keyed on courierUser, so the click callback is rebuilt only when this row's user
        // changes.
        val onSelect = remember(courierUser) {
            SelectCourierAction(courierUser, selectedCourier)
        }
        // The whole card selects the courier; detail actions share the same selectedCourier state.
        PanelCard(
            onClick = onSelect,
            content = { courierCardContent(
                u = courierUser,
                tr = courier,
                zoneNames = zoneNames,
                handler = uriHandler,
                toggleUser = toggleActiveTarget,
                editUser = selectedCourier,
            ) },
        )
    }
}

/**
 * Content of one entry in a lazy list of couriers to assign an order to: a full-width clickable
 * row with name and summary on the left and a duty badge on the right.
 */
class CourierAssignItemContent(
    private val items: List<*>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val order: Order,
    private val context: Context,
    private val selectedOrderState: MutableState<Order?>,
    private val refreshingState: MutableState<Boolean>,
    private val dataState: MutableState<ManagerRepository.LiveData?>,
    private val opsLiveState: MutableState<OpsLiveSummary?>,
    private val pendingApprovalsState: MutableState<PendingApprovalsCount?>,
    private val errorState: MutableState<String?>,
    private val zonesState: MutableState<List<ZoneOption>>,
    private val previousAlertsState: MutableState<ManagerAlertSnapshot?>
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // items must hold only TrackingCourier and index must be in range. Anything else
        // throws here.
        val courier = items[index] as TrackingCourier
        // Click handler is remembered and rebuilt only when its inputs change
        // Only these five values key the handler. scope, repository, order and context are
        // compared by identity and courier by equality. The MutableState holders are not
        // compared, so swapping one of them alone keeps the old handler.
        val onClick = remember(scope, repository, order, courier, context) {
            AssignCourierClick(scope, repository, order, courier, selectedOrderState, refreshingState, dataState, opsLiveState, pendingApprovalsState, errorState, zonesState, previousAlertsState, context)
        }
        val modifier = Modifier.fillMaxWidth()
        // clickable comes before padding, so the 10dp vertical padding is part of the touch
        // area.
        val rowModifier = modifier.clickable(onClick = onClick)
            .padding(vertical = 10.dp)
        Box(rowModifier) {
            TrackingCourierContent(courier)
        }
    }
}

/** A tracked courier's row: name and summary on the left, the duty badge on the right. */
@Composable
internal fun TrackingCourierContent(courier: TrackingCourier) {
    val centerVertically: Alignment.Vertical = Alignment.CenterVertically
    val horizontal: Arrangement.Horizontal = Arrangement.spacedBy(8.dp)
    // Row: courier name and order summary, followed by the duty badge
    Row(Modifier.fillMaxWidth(), horizontalArrangement = horizontal, verticalAlignment = centerVertically) {
        // Weight 1 gives the text column all width left after the badge, so the badge keeps
        // its natural size.
        Column(Modifier.weight(1f)) {
            val name = courier.name
            // Names stay on one line without soft wrap and end in an ellipsis, so long names
            // cannot push the badge out.
            Text(name, style = MaterialTheme.typography.titleSmall, maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis)
            // For 3 active orders this reads "3 aktif paket · " followed by whatever relativeAge
            // returns for locAt.
            val summary = "${courier.activeOrders} aktif paket \u00b7 ${relativeAge(courier.locAt)}"
            // The summary is also limited to one line and uses the theme's onSurfaceVariant color
            // to stay secondary.
            Text(summary, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
        }
        // The badge label comes from dutyStatus and its colour from the raw duty value.
        StatusBadge(dutyStatus(courier.duty), courier.duty)
    }
}
