/*
 * Adapts a per-item content-type lambda into a lookup by index into a fixed list.
 */
package app.braranor.panel.yonetici

private class ItemContentTypeFunction(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any = contentType(items[p1])
}
