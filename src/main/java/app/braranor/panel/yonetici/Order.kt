/*
 * Immutable order record: identity, restaurant, timing, address, payment, status, assignment and
 * items, with nullable fields where data may be absent.
 */
package app.braranor.panel.yonetici

/**
 * The amount is a whole Long in kurus, and times and status stay unparsed strings.
 */
data class Order(
    val id: String, val restaurantId: String, val restaurantName: String?,
    val zoneId: String?, val orderCode: String, val channel: String?,
    val orderedAt: String?, val readyAt: String?, val address: Address,
    val note: String?, val amountKurus: Long, val receiptPaymentType: String,
    val receiptMealCardBrand: String?, val status: String,
    val assignmentMode: String, val courierId: String?, val createdAt: String,
    val customer: Customer?, val items: List<OrderItem>
)
