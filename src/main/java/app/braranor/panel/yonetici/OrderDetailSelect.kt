/*
 * Builds a click handler that marks this order as the one selected for detail.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

fun orderDetailSelect(
    order: Order,
    selectedOrderForDetail: MutableState<Order?>
): () -> Unit {
    val onClick: () -> Unit = { selectedOrderForDetail.value = order }
    return onClick
}
