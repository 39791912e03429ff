package app.braranor.panel.yonetici

/** Mutabakat listesinin items() çağrısı için varsayılan contentType. */
internal object ApprovalsItemsKeyDefault : (Any) -> Any? {
    /**
     * Always returns null, whatever item it receives.
     */
    override fun invoke(o: Any): Nothing? = null
}
