/*
 * Courier row for tracking, with order count and delivery flag; zoneId, locAt, phone nullable.
 */
package app.braranor.panel.yonetici

data class TrackingCourier(
    val id: String,
    val name: String,
    val zoneId: String?,
    val duty: String,
    val activeOrders: Int,
    val delivering: Boolean,
    val locAt: Long?,
    val phone: String?
)
