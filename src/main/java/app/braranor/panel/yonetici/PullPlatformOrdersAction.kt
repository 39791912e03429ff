/*
 * Asks the repository to pull orders for one restaurant on the platform selected at call time. It
 * then writes the outcome into shared loading, error and status-text states.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class PullPlatformOrdersAction(
    private val repository: ManagerRepository,
    private val restaurant: RestaurantItem,
    private val selectedPlatform: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val isError: MutableState<Boolean>,
    private val statusText: MutableState<String>,
) {
    suspend operator fun invoke() {
        val result = repository.pullPlatformOrders(restaurant.id, selectedPlatform.value)
        loading.value = false
        isError.value = !result.ok
        statusText.value = if (result.ok) {
            // Uses "pulled", falls back to "count", then to 0. For example, pulled 3 gives "3
            // sipariş çekildi.", while 0 gives the completed-check text.
            val pulled = result.obj().optInt("pulled", result.obj().optInt("count", 0))
            if (pulled > 0) "$pulled sipariş çekildi." else "Sipariş kontrolü tamamlandı."
        } else {
            result.message()
        }
    }
}
