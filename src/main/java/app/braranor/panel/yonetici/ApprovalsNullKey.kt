/*
 * Returns null for any argument, including null, whatever its type.
 */
package app.braranor.panel.yonetici

object ApprovalsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
