package app.braranor.panel.yonetici

class ItemTypeLookup<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * Unlike the key lookups, a null content type is allowed. The index must be within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
