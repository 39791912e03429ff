/*
 * Immutable value for one order line; its unit price and note may be null.
 */
package app.braranor.panel.yonetici

data class OrderItem(
    val name: String,
    val qty: Int,
    val unitPriceKurus: Long?,
    val note: String?
)
