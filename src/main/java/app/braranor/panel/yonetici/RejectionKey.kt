/*
 * Turns a per-item key function into a per-index one over the captured items list.
 */
package app.braranor.panel.yonetici

class RejectionKey(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(idx: Int): Any? = key.invoke(items[idx])
}
