/*
 * Courier record; zoneId, branchAt and phone may be null.
 */
package app.braranor.panel.yonetici

data class QueueCourier(val id: String, val name: String, val zoneId: String?, val branchAt: String?, val status: String, val active: Int, val phone: String?)
