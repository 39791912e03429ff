/*
 * Asks the repository to assign the order to the courier. On success it replaces the held order
 * and clears the assign-open flag; otherwise it stores the result message.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

suspend fun assignOrder(
    repository: ManagerRepository,
    user: CourierUser,
    order: MutableState<Order>,
    assignOpen: MutableState<Boolean>,
    error: MutableState<String?>,
    loading: MutableState<Boolean>
) {
    val result = repository.assign(order.value.id, user.id)
    if (result.ok) {
        order.value = result.obj().toOrder()
        assignOpen.value = false
    } else {
        error.value = result.message()
    }
    // Loading is cleared on both the success and failure paths.
    loading.value = false
}
