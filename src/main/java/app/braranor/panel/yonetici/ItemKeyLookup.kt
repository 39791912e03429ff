package app.braranor.panel.yonetici

class ItemKeyLookup<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * Keys must be non-null. An index outside items throws rather than returning a fallback key.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
