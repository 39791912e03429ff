/*
 * Asks the repository to unassign the order, replaces the held order on success or stores the
 * error message, then clears loading either way.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

suspend fun unassignOrder(
    repository: ManagerRepository,
    order: MutableState<Order>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>
) {
    val result = repository.unassign(order.value.id)
    if (result.ok) {
        order.value = result.obj().toOrder()
    } else {
        error.value = result.message()
    }
    loading.value = false
}
