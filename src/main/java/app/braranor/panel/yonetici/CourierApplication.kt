/*
 * Carries one courier application as immutable values: applicant identity and contact details,
 * birth year, optional zone, shift and vehicle preferences.
 */
package app.braranor.panel.yonetici

/**
 * Nullable fields may be absent; status and createdAt stay plain strings.
 */
data class CourierApplication(
  val id: String,
  val name: String,
  val surname: String,
  val phone: String,
  val email: String?,
  val birthYear: Int,
  val zoneId: String?,
  val zoneName: String?,
  val employment: String?,
  val shiftStart: String?,
  val shiftEnd: String?,
  val license: String?,
  val vehicle: String?,
  val experience: String?,
  val taxStatus: String?,
  val note: String?,
  val wantsNotifyWhenOpen: Boolean,
  val status: String,
  val createdAt: String,
)
