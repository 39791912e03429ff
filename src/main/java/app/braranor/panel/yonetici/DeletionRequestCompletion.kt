/*
 * Asks the repository to complete one deletion request. A status outside 200..299 puts the result
 * message into error. Success clears the selected request and reloads the list.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal suspend fun completeDeletionRequest(
    repository: ManagerRepository,
    request: DeletionRequestItem,
    completingRequest: MutableState<DeletionRequestItem?>,
    refreshing: MutableState<Boolean>,
    requests: MutableState<List<DeletionRequestItem>>,
    error: MutableState<String>,
) {
    val result = repository.completeDeletion(request.id)
    // A missing status counts as a failure.
    if (result.status !in 200..299) {
        error.value = result.message()
    } else {
        // Only success clears the selection, so after a failure the same request stays chosen.
        completingRequest.value = null
        deletionRequestsRefresh(repository, refreshing, requests, error)
    }
}
