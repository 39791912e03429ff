/*
 * Maps an index to a content type by applying the function to items[index].
 */
package app.braranor.panel.yonetici

class CourierItemContentType(private val contentType: Function1<Any?, Any?>, private val items: List<*>) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
