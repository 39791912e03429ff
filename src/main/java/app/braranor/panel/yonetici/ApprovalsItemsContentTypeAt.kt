/*
 * Maps an index to contentType(items[i]) for index-based lazy list calls.
 */
package app.braranor.panel.yonetici

internal class ApprovalsItemsContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
