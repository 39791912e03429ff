/*
 * Turns an index into the key function's result for the pair stored there.
 */
package app.braranor.panel.yonetici

/** LazyList item key lambda. */
class CourierItemsKey(
    private val key: (Any) -> Any,
    private val items: List<Pair<CourierUser, TrackingCourier>>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
