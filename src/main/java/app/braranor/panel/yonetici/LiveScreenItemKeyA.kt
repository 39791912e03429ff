package app.braranor.panel.yonetici

// Maps a lazy list index to the key of the item at that position.
class LiveScreenItemKeyA(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * The key function must give each item a distinct key, as lazy lists require.
     */
    override fun invoke(index: Int): Any =
        key(items[index])
}
