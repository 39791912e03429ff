/*
 * Turns a per-shift-courier key lambda into one looked up by list position.
 */
package app.braranor.panel.yonetici

class ShiftCourierKey(
    private val key: (ShiftReportCourier) -> Any,
    private val items: List<ShiftReportCourier>,
) : (Int) -> Any {
    override fun invoke(position: Int): Any = key(items[position])
}
