/*
 * Marks an order as selected by writing it into the shared selection state.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

class OrdersScreenOrderSelect(
    private val order: Order,
    private val selected: MutableState<Order?>,
) : () -> Unit {
    override fun invoke() {
        selected.value = order
    }
}
