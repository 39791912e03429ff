/*
 * Turns an item-based key function into an index-based one using the given list.
 */
package app.braranor.panel.yonetici

internal class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any { override fun invoke(index: Int): Any = key(items[index])
}
