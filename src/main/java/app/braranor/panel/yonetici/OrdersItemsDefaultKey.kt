/*
 * Supplies a key function that returns null for every item.
 */
package app.braranor.panel.yonetici

private object OrdersItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
