/*
 * Saves a restaurant's edited fields through the repository, then clears loading and either calls
 * onSaved or stores the failure message in error.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal suspend fun saveRestaurant(
    repository: ManagerRepository,
    restaurant: RestaurantItem,
    name: MutableState<String>,
    address: MutableState<String>,
    zoneId: MutableState<String>,
    active: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    onSaved: () -> Unit,
) {
    val result = repository.updateRestaurant(
        id = restaurant.id,
        name = name.value,
        address = address.value,
        // A blank zone is sent as no zone
        zoneId = zoneId.value.takeIf { it.isNotBlank() },
        active = active.value,
    )
    loading.value = false
    // error is only written on failure, so a success leaves any earlier message in place.
    if (result.ok) {
        onSaved()
    } else {
        error.value = result.message()
    }
}
