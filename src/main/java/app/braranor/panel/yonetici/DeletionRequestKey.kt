/*
 * Turns a per-deletion-request key lambda into one looked up by list position.
 */
package app.braranor.panel.yonetici

class DeletionRequestKey(
    private val key: (DeletionRequestItem) -> Any,
    private val items: List<DeletionRequestItem>,
) : (Int) -> Any {
    override fun invoke(position: Int): Any = key(items[position])
}
