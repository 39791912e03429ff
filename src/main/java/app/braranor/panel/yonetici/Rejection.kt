/*
 * Holds one rejection record tying a courier and an order to a business day.
 */
package app.braranor.panel.yonetici

data class Rejection(
    val id: String,
    val reason: String,
    val free: Boolean,
    val businessDay: String,
    val createdAt: String,
    val courierName: String,
    val orderCode: String,
    val orderStatus: String,
)
