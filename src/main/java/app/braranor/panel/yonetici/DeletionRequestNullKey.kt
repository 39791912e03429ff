/*
 * Returns null for every deletion request, fitting only nullable contentType-style slots.
 */
package app.braranor.panel.yonetici

object DeletionRequestNullKey : (DeletionRequestItem) -> Any? {
    override fun invoke(item: DeletionRequestItem): Any? = null
}
