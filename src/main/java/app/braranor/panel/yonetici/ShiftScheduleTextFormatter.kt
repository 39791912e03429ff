/*
 * Turns a ShiftDay into one schedule line for this courier: the day's code label, a space, then
 * the display built from that day's entry and hours.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.dayCodeLabel

internal class ShiftScheduleTextFormatter(
    private val courier: ShiftReportCourier,
) : (ShiftDay) -> CharSequence {
    override fun invoke(day: ShiftDay): CharSequence {
        val display =
            OpsLiveParsers.shiftDayDisplay(
                courier.days[day],
                courier.hours[day],
            )
        return dayCodeLabel(day.name) + " " + display
    }
}
