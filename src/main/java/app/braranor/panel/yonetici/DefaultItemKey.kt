/*
 * A key function that ignores its item and always returns null.
 */
package app.braranor.panel.yonetici

internal object DefaultItemKey : (Any?) -> Any? { override fun invoke(item: Any?): Any? = null
}
