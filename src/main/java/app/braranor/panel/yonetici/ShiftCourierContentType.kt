/*
 * Turns a per-shift-courier contentType lambda into one looked up by list position.
 */
package app.braranor.panel.yonetici

class ShiftCourierContentType(
    private val contentType: (ShiftReportCourier) -> Any?,
    private val items: List<ShiftReportCourier>,
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? = contentType(items[position])
}
