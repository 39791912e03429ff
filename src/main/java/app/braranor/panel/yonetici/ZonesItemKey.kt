package app.braranor.panel.yonetici

//Liste sırasını öğenin anahtarına çevirir
internal class ZonesItemKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The index must lie within items; the key function receives the item, not the index.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
