package app.braranor.panel.yonetici

/** LazyList item key lambda for off-day checkboxes. */
class OffDaysItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    /**
     * The index must be valid for items, or this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
