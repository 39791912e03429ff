/*
 * Puts the given restaurant into a shared Compose state when invoked as a no-argument function.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class EditRestaurantAction(
    private val restaurant: RestaurantItem,
    private val editingRestaurant: MutableState<RestaurantItem?>,
) : () -> Unit {
    override fun invoke() {
        editingRestaurant.value = restaurant
    }
}
