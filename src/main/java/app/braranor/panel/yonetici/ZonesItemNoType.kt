package app.braranor.panel.yonetici

//Varsayılan içerik türü: her öğe için null
internal object ZonesItemNoType : (Any?) -> Nothing? {
    /**
     * Every item gets null, so all items share one content type.
     */
    override fun invoke(item: Any?) = null
}
