package app.braranor.panel.yonetici

// Default content type for the deletion request list: every item has none.
internal object DeletionRequestsNullContentType : (Any) -> Nothing? {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(@Suppress("UNUSED_PARAMETER") item: Any): Nothing? = null
}
