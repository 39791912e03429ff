/*
 * Turns a per-item key lambda into a lookup by list index.
 */
package app.braranor.panel.yonetici

private class ItemKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any = key(items[p1])
}
