/*
 * Asks the repository to cancel the order with a reason. On success it swaps in the returned order
 * and clears the cancel-open flag; otherwise it records the error message.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

suspend fun cancelOrder(
    repository: ManagerRepository,
    order: MutableState<Order>,
    reason: MutableState<String>,
    cancelOpen: MutableState<Boolean>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>
) {
    // Surrounding whitespace is trimmed from the reason before sending.
    val result = repository.cancel(order.value.id, reason.value.trim())
    if (result.ok) {
        order.value = result.obj().toOrder()
        cancelOpen.value = false
    } else {
        error.value = result.message()
    }
    loading.value = false
}
