package app.braranor.panel.yonetici

class ItemKeyLookupB<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Same as ItemKeyLookup. The index must lie within items or lookup throws.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
