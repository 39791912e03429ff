/*
 * Builds a click handler that approves one document: calling the returned lambda launches a
 * coroutine in the given scope, so nothing reaches the repository until then. On failure only the
 * error state changes; on success every state holder is handed to the caller's refresh function.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Approves the document, then reloads every section of the approvals screen through `refresh`.
internal fun approveDocumentAction(
    scope: CoroutineScope,
    repository: ManagerRepository,
    doc: CourierDocumentItem,
    refreshing: MutableState<Boolean>,
    section: MutableState<String>,
    documents: MutableState<List<CourierDocumentItem>>,
    reconciliations: MutableState<List<Reconciliation>>,
    shiftReport: MutableState<ShiftReport>,
    appFilter: MutableState<String>,
    applications: MutableState<List<CourierApplication>>,
    zones: MutableState<List<ZoneOption>>,
    deletions: MutableState<List<DeletionRequestItem>>,
    rejections: MutableState<List<Rejection>>,
    error: MutableState<String>,
    refresh: suspend (
        ManagerRepository,
        MutableState<Boolean>,
        MutableState<String>,
        MutableState<List<CourierDocumentItem>>,
        MutableState<List<Reconciliation>>,
        MutableState<ShiftReport>,
        MutableState<String>,
        MutableState<List<CourierApplication>>,
        MutableState<List<ZoneOption>>,
        MutableState<List<DeletionRequestItem>>,
        MutableState<List<Rejection>>,
        MutableState<String>,
    ) -> Unit,
): () -> Unit = {
    scope.launch {
        // Each call of the handler launches its own coroutine, so tapping twice sends two approval
        // requests.
        val result = repository.reviewDocument(doc.id, "APPROVED")
        if (!result.ok) {
            // The lists keep their current contents because refresh is skipped here.
            error.value = result.message()
        } else {
            // The arguments are matched by position only, and several share the type
            // MutableState<String>. Swapping section, appFilter or error would still compile but
            // write into the wrong state.
            refresh(
                repository, refreshing, section, documents, reconciliations, shiftReport,
                appFilter, applications, zones, deletions, rejections, error
            )
        }
    }
}
