/*
 * Lets one courier application be marked as contacted when this object is called as a no-argument
 * function, for example from a button. It also holds the screen's shared Compose states. The
 * status update and the later reload run in one coroutine on the given scope, so the reload starts
 * only after the repository reports success. On failure the message goes to the shared error state
 * instead.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Contacts a courier application through the repository and refreshes state.
 */
internal class ContactApplicationHandler(
  private val scope: CoroutineScope,
  private val repository: ManagerRepository,
  private val app: CourierApplication,
  private val refreshing: MutableState<Boolean>,
  private val section: MutableState<String>,
  private val documents: MutableState<List<CourierDocumentItem>>,
  private val reconciliations: MutableState<List<Reconciliation>>,
  private val shiftReport: MutableState<ShiftReport?>,
  private val appFilter: MutableState<String>,
  private val applications: MutableState<List<CourierApplication>>,
  private val zones: MutableState<List<ZoneOption>>,
  private val deletions: MutableState<List<DeletionRequestItem>>,
  private val rejections: MutableState<List<Rejection>>,
  private val error: MutableState<String>,
) : () -> Unit {
  /** Updates the application status to contacted and reloads the screen data. */
  override fun invoke() {
    // Launching keeps invoke non-blocking for the caller; the two repository steps below run in
    // this order inside the coroutine.
    scope.launch {
      val result = repository.updateApplication(app.id, "CONTACTED")
      if (result.ok) {
        refreshApprovals(
          repository,
          refreshing,
          section,
          documents,
          reconciliations,
          shiftReport,
          appFilter,
          applications,
          zones,
          deletions,
          rejections,
          error,
        )
      } else {
        // Only the error text changes here; the shared lists keep their current contents because
        // no reload happens.
        error.value = result.message()
      }
    }
  }
}
