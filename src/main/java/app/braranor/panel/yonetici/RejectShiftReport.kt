/*
 * Rejects a courier's shift request with an optional note. On success it clears the reject target
 * and reloads the approval lists through refreshApprovals, using the state holders passed in.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

/**
 * The note is trimmed before sending, so " late " goes as "late".
 */
suspend fun rejectShiftReport(
    repository: ManagerRepository,
    courier: ShiftReportCourier,
    shiftRejectNote: MutableState<String>,
    shiftRejectTarget: MutableState<ShiftReportCourier?>,
    refreshing: MutableState<Boolean>,
    section: MutableState<String>,
    documents: MutableState<List<CourierDocumentItem>>,
    reconciliations: MutableState<List<Reconciliation>>,
    shiftReport: MutableState<ShiftReport?>,
    appFilter: MutableState<String>,
    applications: MutableState<List<CourierApplication>>,
    zones: MutableState<List<ZoneOption>>,
    deletions: MutableState<List<DeletionRequestItem>>,
    rejections: MutableState<List<Rejection>>,
    error: MutableState<String>
) {
    // Boş not gönderilmez; sunucuya null gider
    val result = repository.rejectShiftRequest(
        courier.requestId ?: "",
        shiftRejectNote.value.trim().ifBlank { null }
    )
    // A failed call only sets error, leaving shiftRejectTarget and the note as they were.
    if (!result.ok) { error.value = result.message(); return }
    shiftRejectTarget.value = null
    // Runs only after the rejection succeeded.
    refreshApprovals(repository, refreshing, section, documents, reconciliations, shiftReport, appFilter, applications, zones, deletions, rejections, error)
}
