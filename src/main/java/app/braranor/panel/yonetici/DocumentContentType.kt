/*
 * Turns a per-item content-type function into a per-index one over the captured items list.
 */
package app.braranor.panel.yonetici

class DocumentContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(idx: Int): Any? = contentType.invoke(items[idx])
}
