/*
 * Used as a lazy list item lambda, it takes the order at the given index from items and wraps it
 * in a clickable PanelCard. The card is filled with OrderPanelContent, which gets the refreshing
 * and assignOrder states.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.braranor.panel.core.PanelCard

// Renders one order row as a clickable panel card that selects the order.
class WaitingOrderItem(
    private val items: List<Order>,
    private val selectedOrder: MutableState<Order?>,
    private val refreshing: MutableState<Boolean>,
    private val assignOrder: MutableState<Order?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val order = items[index]
        // remember(order) keeps one click handler per order across recompositions of this row.
        val openOrder = remember(order) { OrdersScreenOrderSelect(order, selectedOrder) }
        PanelCard(onClick = openOrder) {
            OrderPanelContent(order, refreshing, assignOrder)
        }
    }
}
