/*
 * Turns a per-document key into an index-based function; an index outside items throws.
 */
package app.braranor.panel.yonetici

class DocumentsItemsKey(
    private val key: (CourierDocumentItem) -> Any,
    private val items: List<CourierDocumentItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
