package app.braranor.panel.yonetici

// Maps a lazy list index to the content type of the item at that position.
class LiveScreenItemContentTypeA(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException unless index is a valid position in items.
     */
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
