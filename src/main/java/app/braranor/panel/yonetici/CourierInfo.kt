/*
 * Holds a courier's id, name, login and optional zone id.
 */
package app.braranor.panel.yonetici

data class CourierInfo(
  val id: String,
  val name: String,
  val login: String,
  val zoneId: String?,
)
