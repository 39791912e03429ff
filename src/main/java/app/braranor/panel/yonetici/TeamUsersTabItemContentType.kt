/*
 * Turns a per-item content-type selector into an index-based one; an out-of-range index throws.
 */
package app.braranor.panel.yonetici

class TeamUsersTabItemContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
