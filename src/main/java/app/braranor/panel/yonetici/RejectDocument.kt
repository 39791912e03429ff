/*
 * Rejects a courier document by sending it to the repository with the status REJECTED. On success
 * it clears the document under review and reloads the lists that depend on it; on failure it
 * stores the repository's message in error. The internal overload sends the note untouched, sets
 * refreshing around the call and reloads only documents and the SRC report. The public overload
 * trims the reason and reloads the whole approvals section.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal suspend fun rejectDocument(
    repository: ManagerRepository,
    doc: CourierDocumentItem,
    refreshing: MutableState<Boolean>,
    rejectionNote: MutableState<String>,
    reviewingDocument: MutableState<CourierDocumentItem?>,
    documents: MutableState<List<CourierDocumentItem>>,
    srcReport: MutableState<SrcReport?>,
    error: MutableState<String>,
) {
    refreshing.value = true
    val result = repository.reviewDocument(doc.id, "REJECTED", rejectionNote.value)
    // refreshing is cleared whether or not the call succeeded.
    refreshing.value = false
    if (result.ok) {
        // Only a success clears the reviewed document, so after a failure the same document stays
        // under review.
        reviewingDocument.value = null
        refreshDocumentsAndSrc(repository, refreshing, documents, srcReport, error)
    } else {
        error.value = result.message()
    }
}

suspend fun rejectDocument(
    repository: ManagerRepository,
    doc: CourierDocumentItem,
    rejectDocReason: MutableState<String>,
    rejectDocTarget: MutableState<CourierDocumentItem?>,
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
    // The reason is trimmed here, so "  late  " is sent as "late".
    val result = repository.reviewDocument(doc.id, "REJECTED", rejectDocReason.value.trim())
    if (!result.ok) { error.value = result.message(); return }
    rejectDocTarget.value = null
    refreshApprovals(repository, refreshing, section, documents, reconciliations, shiftReport, appFilter, applications, zones, deletions, rejections, error)
}
