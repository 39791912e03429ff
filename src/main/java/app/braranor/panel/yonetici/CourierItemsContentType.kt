/*
 * Looks up the pair at an index and returns what contentType gives for it.
 */
package app.braranor.panel.yonetici

/** LazyList contentType lambda. */
class CourierItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Pair<CourierUser, TrackingCourier>>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
