/*
 * Turns a per-item key lambda into an index lookup over items.
 */
package app.braranor.panel.yonetici

internal class DeletionRequestsKeyAt(
    private val key: (DeletionRequestItem) -> Any,
    private val items: List<DeletionRequestItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
