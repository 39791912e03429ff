/*
 * Turns an item-level content-type lambda into a lookup by index over a fixed list.
 */
package app.braranor.panel.yonetici

private class ItemContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
