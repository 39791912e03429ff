/*
 * Maps an index to key(items[i]) for index-based lazy list calls.
 */
package app.braranor.panel.yonetici

internal class ApprovalsItemsKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
