/*
 * Looks up items[index] and returns contentType applied to that item.
 */
package app.braranor.panel.yonetici

class LiveScreenItemContentTypeB(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
