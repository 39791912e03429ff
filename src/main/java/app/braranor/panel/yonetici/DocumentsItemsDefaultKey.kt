/*
 * Returns null for any argument, null included.
 */
package app.braranor.panel.yonetici

object DocumentsItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
