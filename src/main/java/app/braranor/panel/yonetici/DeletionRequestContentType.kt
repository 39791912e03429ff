/*
 * Turns a per-deletion-request contentType lambda into one looked up by list position.
 */
package app.braranor.panel.yonetici

class DeletionRequestContentType(
    private val contentType: (DeletionRequestItem) -> Any?,
    private val items: List<DeletionRequestItem>,
) : (Int) -> Any? {
    override fun invoke(position: Int): Any? = contentType(items[position])
}
