/*
 * Pairs a courier id with a name; equality compares both.
 */
package app.braranor.panel.yonetici

data class CourierNameId(val courierId: String, val name: String)
