/*
 * Shows the manager's courier message threads with a name search, and opens one thread as a chat
 * with a text box for replies. MessagesScreen holds the thread list and the open thread. While a
 * thread is set, the list is replaced by ConversationScreen, and either system back or the top
 * bar's back action clears it. Each screen loads through a local suspend function passed to
 * ScreenBody as onRefresh. The conversation fetches messages, marks them read and scrolls to the
 * newest. Sending posts the trimmed draft and then reloads the whole conversation.
 */
package app.braranor.panel.yonetici

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Badge
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.EmptyState
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.PanelTopBar
import app.braranor.panel.core.ScreenBody
import app.braranor.panel.core.SearchBar
import app.braranor.panel.core.requireSuccess
import app.braranor.panel.core.turkish
import kotlinx.coroutines.launch

@Composable
fun MessagesScreen(repository: ManagerRepository, myUserId: String, padding: PaddingValues) {
    // A null value means nothing has loaded yet and shows the loading placeholder. An empty list
    // means the load finished with no threads.
    var threads by remember { mutableStateOf<List<MessageThread>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(false) }
    var openThread by remember { mutableStateOf<MessageThread?>(null) }
    var search by remember { mutableStateOf("") }

    // This handler is enabled only while a conversation is open, so back returns to the list
    // instead of leaving the screen. With the list showing, back falls through to the next
    // handler.
    androidx.activity.compose.BackHandler(enabled = openThread != null) { openThread = null }

    // The loading flag is set and cleared around the fetch. On failure the previous threads stay
    // on screen and only the error text changes, with a Turkish fallback when the exception has no
    // message.
    suspend fun refresh() {
        loading = true
        try { threads = repository.threads(); error = null } catch (e: Exception) { error = e.message ?: "Mesajlar alınamadı" }
        loading = false
    }
    // The state is copied into a local so the null check can smart-cast it, since a delegated var
    // cannot be smart-cast.
    val current = openThread
    if (current != null) {
        // The tab's padding keeps the composer above the tab bar.
        Box(Modifier.padding(padding)) {
            ConversationScreen(repository, current, myUserId, onBack = { openThread = null })
        }
    } else {
        ScreenBody(padding, loading, error, onRefresh = ::refresh) {
            val list = threads
            when {
                list == null -> EmptyState("Yükleniyor…")
                list.isEmpty() -> EmptyState("Kurye konuşması yok")
                else -> LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(top = 4.dp, bottom = 24.dp)) {
                    item { SearchBar(search, "Kurye ara…") { search = it } }
                    // Both sides are lowercased with the turkish locale, so the match ignores
                    // case. For example, the search "ali" finds the courier "Ali Kaya". A blank
                    // search keeps every thread.
                    val filtered = list.filter {
                        search.isBlank() || it.courierName.lowercase(turkish).contains(search.lowercase(turkish))
                    }
                    // The search bar stays as the first item even when nothing matches, so the
                    // user can still edit the query.
                    if (filtered.isEmpty()) item { EmptyState("Aramayla eşleşen kurye yok") }
                    else items(filtered, key = { it.courierId }) { t ->
                        PanelCard(onClick = { openThread = t }) {
                            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                                Column(Modifier.weight(1f)) {
                                    Text(t.courierName, style = MaterialTheme.typography.titleSmall)
                                    Text(t.lastText ?: "Mesaj yok", style = MaterialTheme.typography.bodySmall,
                                        color = LocalContentColor.current.copy(alpha = 0.66f), maxLines = 1)
                                }
                                // The badge appears only for a positive unread count. Zero or a
                                // negative count shows nothing.
                                if (t.unread > 0) {
                                    Badge(containerColor = MaterialTheme.colorScheme.primary) { Text(t.unread.toString()) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one courier's messages, with the user's own messages on the right in the primary colour. A
 * composer row sits below the list.
 */
@Composable
private fun ConversationScreen(repo: ManagerRepository, thread: MessageThread, myUserId: String, onBack: () -> Unit) {
    var messages by remember { mutableStateOf<List<Message>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var loading by remember { mutableStateOf(false) }
    var draft by remember { mutableStateOf("") }
    var sending by remember { mutableStateOf(false) }
    // The list state is shared by load and by the send handler, so both can scroll to the latest
    // message.
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()

    // The steps run in order: fetch, mark read, then scroll. If markRead throws, the fetched
    // messages are already shown but the error is set as well. With 5 messages, the list scrolls
    // to index 4.
    suspend fun load() {
        loading = true
        try {
            messages = repo.messages(thread.courierId)
            repo.markRead(thread.courierId)
            error = null
            val m = messages
            if (!m.isNullOrEmpty()) listState.scrollToItem(m.lastIndex)
        } catch (e: Exception) { error = e.message ?: "Konuşma alınamadı" }
        loading = false
    }

    // Navigation-bar and IME padding keep the composer visible above the system bar and the
    // on-screen keyboard.
    Column(
        Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background).navigationBarsPadding().imePadding(),
    ) {
        PanelTopBar(thread.courierName, "Kurye mesajları", onBack, "Geri")
        // Zero padding is passed here because the tab padding is already applied by the Box in
        // MessagesScreen. The weight makes the list take the remaining height, which keeps the
        // composer at the bottom.
        ScreenBody(PaddingValues(0.dp), loading, error, onRefresh = ::load, modifier = Modifier.weight(1f)) {
            val list = messages
            when {
                list == null -> EmptyState("Yükleniyor…")
                list.isEmpty() -> EmptyState("Henüz mesaj yok")
                else -> LazyColumn(
                    Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    items(list, key = { it.id }) { m ->
                        val mine = m.fromId == myUserId
                        Row(Modifier.fillMaxWidth(),
                            horizontalArrangement = if (mine) Arrangement.End else Arrangement.Start) {
                            Surface(
                                color = if (mine) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surface,
                                contentColor = if (mine) Color.White else MaterialTheme.colorScheme.onSurface,
                                shape = RoundedCornerShape(12.dp),
                                border = if (mine) null else BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant),
                                modifier = Modifier.fillMaxWidth(0.86f),
                            ) {
                                Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                                    Text(m.text, style = MaterialTheme.typography.bodyMedium)
                                }
                            }
                        }
                    }
                }
            }
        }
        Surface(color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.fillMaxWidth()) {
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
                Row(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        // Input longer than 1000 characters is ignored.
                        value = draft, onValueChange = { if (it.length <= 1000) draft = it },
                        modifier = Modifier.weight(1f),
                        placeholder = { Text("Mesaj yaz…") },
                        maxLines = 4,
                        shape = RoundedCornerShape(12.dp),
                    )
                    // The button is enabled only for a non-blank draft while no send is in
                    // progress. This blocks double taps from posting the same text twice.
                    ActionButton(
                        if (sending) "…" else "Gönder",
                        enabled = draft.isNotBlank() && !sending,
                        onClick = {
                            sending = true
                            scope.launch {
                                // The draft is read at the moment of sending, and its trimmed form
                                // is what gets posted. The field keeps its text until the send
                                // succeeds.
                                val text = draft
                                try {
                                    // Any exception thrown by send or by requireSuccess skips the
                                    // remaining steps. In that case the draft is left as typed so
                                    // the user can retry.
                                    repo.send(thread.courierId, text.trim()).requireSuccess()
                                    draft = ""
                                    // The conversation is reloaded, so the sent message lands in
                                    // time order even if newer messages have arrived meanwhile.
                                    messages = repo.messages(thread.courierId)
                                    error = null
                                    val m = messages
                                    // This scroll is animated, unlike the instant jump in load, so
                                    // the user sees the list move to the new message.
                                    if (!m.isNullOrEmpty()) listState.animateScrollToItem(m.lastIndex)
                                } catch (e: Exception) {
                                    // The sending flag is reset in finally, so the button is
                                    // enabled again after either success or failure.
                                    error = e.message ?: "Mesaj gönderilemedi"
                                } finally { sending = false }
                            }
                        },
                    )
                }
            }
        }
    }
}
