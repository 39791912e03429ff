/*
 * Sends a dispute for one reconciliation with the current note. On success it clears the dispute
 * target and the note, then reloads the approvals lists through refreshApprovals. A result that is
 * not ok puts its message in error and returns early, so the note and target stay as they were.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class ApprovalsDecideReconciliation(
    private val repository: ManagerRepository,
    private val target: Reconciliation,
    private val disputeNote: MutableState<String>,
    private val disputeTarget: MutableState<Reconciliation?>,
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
) {
    /** Mutabakata itiraz eder; başarılıysa itiraz formu kapanır ve listeler yenilenir. */
    suspend operator fun invoke() {
        // The decision flag is always false here, and the note is trimmed so that leading and
        // trailing whitespace is not sent.
        val result = repository.decideReconciliation(
            target.id,
            false,
            disputeNote.value.trim(),
        )
        if (!result.ok) {
            error.value = result.message()
            return
        }
        disputeTarget.value = null
        disputeNote.value = ""
        refreshApprovals(
            repository, refreshing, section, documents, reconciliations,
            shiftReport, appFilter, applications, zones, deletions, rejections, error,
        )
    }
}
