/*
 * Approves one courier document through the repository with the refreshing flag raised for the
 * call. A failed result puts its message into error, and success reloads the documents and
 * srcReport through refreshDocumentsAndSrc.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal suspend fun approveCourierDocument(
    repository: ManagerRepository,
    doc: CourierDocumentItem,
    refreshing: MutableState<Boolean>,
    documents: MutableState<List<CourierDocumentItem>>,
    srcReport: MutableState<SrcReport?>,
    error: MutableState<String>,
) {
    refreshing.value = true
    val result = repository.reviewDocument(doc.id, "APPROVED")
    // The flag is cleared before the refresh, which is given the same refreshing state to manage.
    refreshing.value = false
    if (!result.ok) {
        error.value = result.message()
    } else {
        refreshDocumentsAndSrc(
            repository = repository,
            refreshing = refreshing,
            documents = documents,
            srcReport = srcReport,
            error = error,
        )
    }
}
