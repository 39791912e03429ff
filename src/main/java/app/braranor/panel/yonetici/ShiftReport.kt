/*
 * Groups one week's courier rows with per-day coverage counts, keyed by ShiftDay.
 */
package app.braranor.panel.yonetici

data class ShiftReport(
    val weekStart: String,
    val couriers: List<ShiftReportCourier>,
    val coverage: Map<ShiftDay, ShiftCoverageDay>,
)
