package app.braranor.panel.yonetici

//Liste sırasını öğenin içerik türüne çevirir
internal class ZonesItemType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Same index lookup as ZonesItemKey; a null content type passes through unchanged.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
