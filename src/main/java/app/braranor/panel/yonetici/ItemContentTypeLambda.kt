/*
 * Adapts an item-based content-type function to list indices by looking the item up in the given
 * list first.
 */
package app.braranor.panel.yonetici

internal class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? { override fun invoke(index: Int): Any? = contentType(items[index])
}
