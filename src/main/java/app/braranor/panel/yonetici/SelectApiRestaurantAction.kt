/*
 * Puts the given restaurant into a shared Compose state when invoked as a no-argument function.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class SelectApiRestaurantAction(
    private val restaurant: RestaurantItem,
    private val apiRestaurant: MutableState<RestaurantItem?>,
) : () -> Unit {
    override fun invoke() {
        apiRestaurant.value = restaurant
    }
}
