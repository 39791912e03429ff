/*
 * Fills the acceptance dialog's shared fields from one application when called, making it the
 * dialog's target. Values the application already carries take priority, and fixed defaults cover
 * any that are null.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

/**
 * Seeds acceptance dialog fields from an application and current zones.
 */
internal class PrepareAcceptHandler(
  private val app: CourierApplication,
  private val acceptTarget: MutableState<CourierApplication?>,
  private val zones: MutableState<List<ZoneOption>>,
  private val acceptZoneId: MutableState<String>,
  private val acceptEmployment: MutableState<String>,
  private val acceptShiftStart: MutableState<String>,
  private val acceptShiftEnd: MutableState<String>,
) : () -> Unit {
  /** Prepares acceptance dialog fields. */
  override fun invoke() {
    acceptTarget.value = app
    // The application's own zone wins; otherwise the first loaded zone is used, or an empty id
    // when no zones are loaded.
    acceptZoneId.value = app.zoneId ?: zones.value.firstOrNull()?.id.orEmpty()
    acceptEmployment.value = app.employment ?: "FULL_TIME"
    // Must stay after the employment assignment: a null start becomes 11:00 for FULL_TIME and
    // 18:30 for any other employment value.
    acceptShiftStart.value = app.shiftStart ?: if (acceptEmployment.value == "FULL_TIME") "11:00" else "18:30"
    acceptShiftEnd.value = app.shiftEnd ?: "23:45"
  }
}
