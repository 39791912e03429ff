/*
 * Describes one courier document with file metadata, review status and optional expiry, embedding
 * its courier.
 */
package app.braranor.panel.yonetici

/**
 * Verifier fields default to null, so callers may omit them.
 */
data class CourierDocumentItem(
  val id: String,
  val courierId: String,
  val type: String,
  val mimeType: String,
  val sizeBytes: Long,
  val status: String,
  val expiresAt: String?,
  val reviewNote: String?,
  val createdAt: String,
  val courier: CourierInfo,
  // Verifier enrichment.
  val verifierRecommendation: String? = null,
  val verifierScore: Double? = null,
)
