package app.braranor.panel.yonetici

/** İkinci listenin items() çağrısı için varsayılan contentType. */
internal object ApprovalsItemsContentTypeDefault : (Any) -> Any? {
    /**
     * Always returns null, so no item gets its own value.
     */
    override fun invoke(o: Any): Nothing? = null
}
