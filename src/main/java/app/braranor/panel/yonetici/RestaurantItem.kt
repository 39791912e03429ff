/*
 * Describes one restaurant, where the address, zone and phone may be null but the active flag may
 * not.
 */
package app.braranor.panel.yonetici

data class RestaurantItem(
    val id: String,
    val name: String,
    val address: String?,
    val zoneId: String?,
    val active: Boolean,
    val phone: String?,
)
