/*
 * Returns null for any item, so all items share one content type.
 */
package app.braranor.panel.yonetici

object LiveScreenDefaultContentTypeA : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
