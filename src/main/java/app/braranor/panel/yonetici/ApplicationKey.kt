/*
 * Turns a per-application key lambda into one looked up by list position.
 */
package app.braranor.panel.yonetici

class ApplicationKey(
    private val key: (CourierApplication) -> Any,
    private val items: List<CourierApplication>,
) : (Int) -> Any {
    override fun invoke(position: Int): Any = key(items[position])
}
