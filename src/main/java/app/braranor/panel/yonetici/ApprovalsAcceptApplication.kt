/*
 * Accepts one courier application through the repository, using the zone, employment and shift
 * values the accept form holds when invoke runs. On success it clears acceptTarget, stores the
 * created account and reloads every approvals list through refreshApprovals. The list, filter and
 * section states are only passed through to that reload, and this class reads none of them itself.
 * A failed accept leaves acceptTarget and createdAccount unchanged and puts a message in error.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import app.braranor.panel.core.userMessage

internal class ApprovalsAcceptApplication(
    private val repository: ManagerRepository,
    private val target: CourierApplication,
    private val acceptZoneId: MutableState<String>,
    private val acceptEmployment: MutableState<String>,
    private val acceptShiftStart: MutableState<String>,
    private val acceptShiftEnd: MutableState<String>,
    private val acceptTarget: MutableState<CourierApplication?>,
    private val createdAccount: MutableState<AcceptResult?>,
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
    /** Başvuruyu hesap olarak açar; oluşan hesap createdAccount'a yazılır, hata mesaj olarak gösterilir. */
    suspend operator fun invoke() {
        try {
            // target.id is fixed at construction, but the four form fields are read from their
            // states at this point, so edits made after this object was built are still sent.
            val result = repository.acceptApplication(
                target.id,
                acceptZoneId.value,
                acceptEmployment.value,
                acceptShiftStart.value,
                acceptShiftEnd.value,
            )
            // acceptTarget is cleared only after the call returns, so nothing is reset when
            // acceptApplication throws.
            acceptTarget.value = null
            createdAccount.value = result
            refreshApprovals(
                repository, refreshing, section, documents, reconciliations,
                shiftReport, appFilter, applications, zones, deletions, rejections, error,
            )
        } catch (e: Exception) {
            // refreshApprovals shows its own failures, so only a failed accept lands here.
            error.value = e.userMessage("Hesap açılamadı")
        }
    }
}
