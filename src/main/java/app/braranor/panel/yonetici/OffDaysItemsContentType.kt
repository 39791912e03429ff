package app.braranor.panel.yonetici

/** LazyList contentType lambda for off-day checkboxes. */
class OffDaysItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    /**
     * The index must be valid for items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
