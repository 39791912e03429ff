/*
 * Returns null for every application, so its result fits only nullable, contentType-style slots.
 */
package app.braranor.panel.yonetici

object ApplicationNullKey : (CourierApplication) -> Any? {
    override fun invoke(item: CourierApplication): Any? = null
}
