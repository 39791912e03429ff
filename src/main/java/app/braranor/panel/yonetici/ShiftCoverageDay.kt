/*
 * Three integer counts for one day, used as the coverage values in ShiftReport.
 */
package app.braranor.panel.yonetici

data class ShiftCoverageDay(val fullDay: Int, val evening: Int, val off: Int)
