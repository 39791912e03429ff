/*
 * Key function that ignores its item and always returns null.
 */
package app.braranor.panel.yonetici

object OffDaysItemsDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
