package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

private suspend fun rejectDocument(
    repository: ManagerRepository,
    doc: CourierDocumentItem,
    refreshing: MutableState<Boolean>,
    rejectionNote: MutableState<String>,
    reviewingDocument: MutableState<CourierDocumentItem?>,
    documents: MutableState<List<CourierDocumentItem>>,
    srcReport: MutableState<SrcReport?>,
    error: MutableState<String?>,
) {
    // The same flag is passed to refreshDocumentsAndSrc, so it is cleared first and that refresh
    // can set it again.
    refreshing.value = true
    val result = repository.reviewDocument(doc.id, "REJECTED", rejectionNote.value)
    refreshing.value = false
    if (result.ok) {
        // The review target is cleared only on success, so after a failure it and the typed note
        // remain.
        reviewingDocument.value = null
        refreshDocumentsAndSrc(repository, refreshing, documents, srcReport, error)
    } else {
        error.value = result.message()
    }
}
