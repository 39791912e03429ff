/*
 * Holds one deletion request with user details, status and string timestamps; reason and
 * completedAt may be null.
 */
package app.braranor.panel.yonetici

data class DeletionRequestItem(
    val id: String,
    val userId: String,
    val userName: String,
    val userLogin: String,
    val userRole: String,
    val reason: String?,
    val status: String,
    val requestedAt: String,
    val completedAt: String?
)
