/*
 * Turns a per-item content-type lambda into an index lookup over the items list.
 */
package app.braranor.panel.yonetici

internal class DeletionRequestsContentTypeAt(
    private val contentType: (DeletionRequestItem) -> Any?,
    private val items: List<DeletionRequestItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
