/*
 * Value record for a staff user; zoneId is its only nullable field.
 */
package app.braranor.panel.yonetici

data class StaffUser(
    val id: String,
    val name: String,
    val login: String,
    val role: String,
    val status: String,
    val zoneId: String?,
    val createdAt: String
)
