/*
 * Maps a list index to the key of its order.
 */
package app.braranor.panel.yonetici

private class OrdersItemsKey(
    private val key: (Order) -> Any,
    private val items: List<Order>,
) : (Int) -> Any {
    /**
     * Throws on an index outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
