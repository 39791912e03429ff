/*
 * Lets one courier application be rejected when this object is called as a no-argument function.
 * It uses the same shared Compose states as the contact action and passes them to
 * refreshApprovals. The repository update and the reload run in one coroutine on the given scope,
 * so the reload only follows a successful update. A failed update writes its message to the shared
 * error state.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Rejects a courier application through the repository and refreshes state.
 */
internal class RejectApplicationHandler(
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
  /** Updates the application status to rejected and reloads the screen data. */
  override fun invoke() {
    // Launching returns control to the caller at once; the update and any reload happen later
    // inside this coroutine.
    scope.launch {
      val result = repository.updateApplication(app.id, "REJECTED")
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
        // A failed rejection leaves all loaded lists untouched and only sets the error message.
        error.value = result.message()
      }
    }
  }
}
