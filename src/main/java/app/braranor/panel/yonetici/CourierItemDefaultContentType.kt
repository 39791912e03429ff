/*
 * Content-type function that returns null for every item it is given.
 */
package app.braranor.panel.yonetici

object CourierItemDefaultContentType : Function1<Any?, Void?> {
    override operator fun invoke(item: Any?): Void? = null
}
