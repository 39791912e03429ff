/*
 * Gives every item a null content type, whatever the item.
 */
package app.braranor.panel.yonetici

private fun noContentType(item: Any?) = null
