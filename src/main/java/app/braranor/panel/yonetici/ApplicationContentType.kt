/*
 * Turns a per-application contentType lambda into one looked up by list position.
 */
package app.braranor.panel.yonetici

class ApplicationContentType(
    private val contentType: (CourierApplication) -> Any?,
    private val items: List<CourierApplication>,
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? = contentType(items[position])
}
