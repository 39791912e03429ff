/*
 * Sends the typed text to a courier conversation, then reloads that conversation into shared
 * Compose state. On success the action hands over to refresh, which brackets the reload with the
 * refreshing flag. The sending flag is only cleared here, never set.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.userMessage
import kotlinx.coroutines.CoroutineScope

internal class SendMessageAction(
    private val repository: ManagerRepository,
    private val thread: MessageThread,
    private val text: MutableState<String>,
    private val listState: LazyListState,
    private val refreshing: MutableState<Boolean>,
    private val messages: MutableState<List<Message>>,
    private val error: MutableState<String>,
    private val sending: MutableState<Boolean>,
) {
    // Sends the trimmed input; on success clears it and reloads the conversation.
    suspend operator fun invoke(scope: CoroutineScope) {
        val response = repository.send(thread.courierId, text.value.trim())
        if (!response.ok) {
            error.value = response.message()
        } else {
            text.value = ""
            refresh(repository, thread, listState, refreshing, messages, error)
        }
        // This runs after the failure branch and after any refresh has finished.
        sending.value = false
    }
}

/** Reloads the conversation, marks it read and scrolls to the newest message. */
internal suspend fun refresh(
    repository: ManagerRepository,
    thread: MessageThread,
    listState: LazyListState,
    refreshing: MutableState<Boolean>,
    messages: MutableState<List<Message>>,
    error: MutableState<String>,
) {
    refreshing.value = true
    try {
        messages.value = repository.messages(thread.courierId)
        repository.markRead(thread.courierId)
        // The scroll is skipped when the list is empty, because lastIndex would then be -1.
        if (messages.value.isNotEmpty()) listState.scrollToItem(messages.value.lastIndex)
    } catch (e: Exception) { error.value = e.userMessage("Konuşma alınamadı") }
    refreshing.value = false
}
