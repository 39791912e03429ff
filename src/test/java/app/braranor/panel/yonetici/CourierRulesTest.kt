package app.braranor.panel.yonetici

import app.braranor.panel.yonetici.ShiftDay.FRI
import app.braranor.panel.yonetici.ShiftDay.MON
import app.braranor.panel.yonetici.ShiftDay.SAT
import app.braranor.panel.yonetici.ShiftDay.SUN
import app.braranor.panel.yonetici.ShiftDay.THU
import app.braranor.panel.yonetici.ShiftDay.TUE
import app.braranor.panel.yonetici.ShiftDay.WED
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules under the Kurye & Vardiya jobs: the shift text of a report row and the off-day chips and labels. */
class CourierRulesTest {

    @Test fun shiftTextShowsEachDayWithItsSlotOffOrOwnHours() {
        val days = mapOf(MON to "FULL_DAY", TUE to "EVENING", WED to "OFF", THU to "full_day", FRI to "FULL_DAY", SAT to "OFF", SUN to "")
        // Own hours win over the slot, OFF wins over own hours, and hours with a blank end count as none.
        val hours = mapOf(FRI to ("12:00" to "20:00"), SAT to ("10:00" to "18:00"), SUN to ("" to "18:00"))
        val courier = ShiftReportCourier("sr1", "u1", "Ali", "PENDING", true, null, days, hours)
        assertEquals("Pzt 11:00–23:45 · Sal 18:30–23:45 · Çar İzin · Per 11:00–23:45 · Cum 12:00–20:00 · Cmt İzin · Paz —",
            ShiftDay.entries.joinToString(" · ", transform = ShiftScheduleTextFormatter(courier)))
    }

    @Test fun offDayChipsToggleOneDayAndLabelsAreShortDayNames() {
        var changed: List<String>? = null
        OffDayToggle({ changed = it }, false, listOf("MON"), "SUN")()
        assertEquals(listOf("MON", "SUN"), changed)
        OffDayToggle({ changed = it }, true, listOf("MON", "SUN"), "MON")()
        assertEquals(listOf("SUN"), changed)
        // An unknown code is shown as it is.
        assertEquals("Pzt, Sal, Çar, Per, Cum, Cmt, Paz, HOLIDAY",
            (ShiftDay.entries.map { it.name } + "HOLIDAY").joinToString(", ", transform = DayLabelTransform))
    }
}
