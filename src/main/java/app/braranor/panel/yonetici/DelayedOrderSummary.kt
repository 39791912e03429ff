/*
 * Carries one delayed order's codes, optional restaurant and courier names, and its delay minutes.
 */
package app.braranor.panel.yonetici

data class DelayedOrderSummary(
    val id: String,
    val orderCode: String,
    val restaurantName: String?,
    val courierName: String?,
    val delayMinutes: Int,
)
