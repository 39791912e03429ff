/*
 * Holds one courier invoice over a period, with every amount a Long in kurus and all dates as
 * strings.
 */
package app.braranor.panel.yonetici

data class InvoiceItem(
    val id: String,
    val courierId: String,
    val courierName: String,
    val periodStart: String,
    val periodEnd: String,
    val packageCount: Int,
    val feeKurus: Long,
    val totalKurus: Long,
    val matrahKurus: Long,
    val kdvKurus: Long,
    val tevkifatKurus: Long,
    val deductionsKurus: Long,
    val netKurus: Long,
    val createdAt: String
)
