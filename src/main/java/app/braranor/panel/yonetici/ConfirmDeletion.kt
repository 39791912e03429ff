/*
 * Completes a deletion request in the repository by its id. Most of the state holders are not read
 * here but are handed unchanged to refreshApprovals, which reloads the approval lists.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

// Silme talebini tamamlar; başarılıysa onay hedefini kapatır ve listeleri yeniler.
suspend fun confirmDeletion(
    repository: ManagerRepository,
    req: DeletionRequestItem,
    deletionConfirmTarget: MutableState<DeletionRequestItem?>,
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
    // The repository call is suspending, so this waits for the server before any screen state
    // changes.
    val result = repository.completeDeletion(req.id)
    // On failure the message goes to error, the target stays set and nothing is reloaded.
    if (!result.ok) { error.value = result.message(); return }
    deletionConfirmTarget.value = null
    // The refresh runs only after a successful completion.
    refreshApprovals(repository, refreshing, section, documents, reconciliations, shiftReport, appFilter, applications, zones, deletions, rejections, error)
}
