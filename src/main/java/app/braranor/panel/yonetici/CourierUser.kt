/*
 * Immutable courier account record with login, status, optional zone and shift details, and off
 * days.
 */
package app.braranor.panel.yonetici

/**
 * Only onlineOnly has a default, false; every other field must be passed.
 */
data class CourierUser(
    val id: String,
    val name: String,
    val login: String,
    val status: String,
    val zoneId: String?,
    val employment: String?,
    val shiftStart: String?,
    val shiftEnd: String?,
    val offDays: List<String>,
    val createdAt: String,
    val onlineOnly: Boolean = false,
)
