/*
 * One courier's row in a ShiftReport, with a value for each day and an optional hour range for
 * each day; hours defaults to an empty map when left out.
 */
package app.braranor.panel.yonetici

data class ShiftReportCourier(
    val requestId: String?,
    val courierId: String,
    val courierName: String,
    val status: String,
    val hasExplicitRequest: Boolean,
    val note: String?,
    val days: Map<ShiftDay, String>,
    /** Gün başına saat aralığı. */
    val hours: Map<ShiftDay, Pair<String, String>> = emptyMap(),
)
