/*
 * Turns an item-level key lambda into a lookup by list index.
 */
package app.braranor.panel.yonetici

private class ItemKeyAt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
