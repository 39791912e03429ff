/*
 * Used as the per-index item lambda of a lazy list of orders, each call takes the order at the
 * given index in items and draws it inside a PanelCard. The card's click handler comes from
 * orderDetailSelect together with selectedOrderForDetail. The card body is LiveScreenOrderContent,
 * which receives every screen-level state this class holds, unchanged.
 */
package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.braranor.panel.core.ManagerAlertSnapshot
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

// Renders one order row as a clickable panel card that opens the order's detail.
class AssignedOrderItem(
    private val items: List<Order>,
    private val selectedOrderForDetail: MutableState<Order?>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val context: Context,
    private val current: ManagerRepository.LiveData,
    private val refreshing: MutableState<Boolean>,
    private val dataState: MutableState<ManagerRepository.LiveData?>,
    private val opsLive: MutableState<OpsLiveSummary?>,
    private val pendingApprovals: MutableState<PendingApprovalsCount?>,
    private val error: MutableState<String?>,
    private val zones: MutableState<List<ZoneOption>>,
    private val previousAlerts: MutableState<ManagerAlertSnapshot?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // items[index] throws IndexOutOfBoundsException for an index outside the list, so the
        // list's item count must match items.size.
        val order = items[index]
        // Keyed on order, the click handler is built once per order and rebuilt only when a
        // different order lands at this index, so recomposition alone does not create a new
        // handler.
        val openSheet = remember(order) { orderDetailSelect(order, selectedOrderForDetail) }
        PanelCard(onClick = openSheet) {
            // The same MutableState objects are passed through, so anything LiveScreenOrderContent
            // writes to them is seen by every other reader of those states.
            LiveScreenOrderContent(
                order = order,
                scope = scope,
                repository = repository,
                context = context,
                current = current,
                refreshingState = refreshing,
                dataState = dataState,
                opsLive = opsLive,
                pendingApprovals = pendingApprovals,
                error = error,
                zonesState = zones,
                previousAlerts = previousAlerts,
            )
        }
    }
}
