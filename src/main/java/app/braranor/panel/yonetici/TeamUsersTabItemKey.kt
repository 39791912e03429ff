/*
 * Turns a per-item key selector into an index lookup over items; an out-of-range index throws.
 */
package app.braranor.panel.yonetici

class TeamUsersTabItemKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
