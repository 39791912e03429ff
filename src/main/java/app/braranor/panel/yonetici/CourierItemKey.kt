/*
 * Maps an index to a key by applying the key function to items[index].
 */
package app.braranor.panel.yonetici

class CourierItemKey(private val key: Function1<Any?, Any?>, private val items: List<*>) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
