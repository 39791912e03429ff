/*
 * Maps every item to null, whatever its value, as a key or content-type selector.
 */
package app.braranor.panel.yonetici

object TeamUsersTabDefaultKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
