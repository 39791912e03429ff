/*
 * Turns a per-document content type into an index-based function by looking up the item at that
 * index.
 */
package app.braranor.panel.yonetici

class DocumentsItemsContentType(
    private val contentType: (CourierDocumentItem) -> Any?,
    private val items: List<CourierDocumentItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
