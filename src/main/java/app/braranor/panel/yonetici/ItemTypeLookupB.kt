package app.braranor.panel.yonetici

class ItemTypeLookupB<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Same as ItemTypeLookup. The index must be within items, and null types are allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
