/*
 * Drives the messages tab through the compose rule and checks both the screen and the server's
 * message and user lists. Every read or change of those lists happens inside synchronized(server).
 * Each test signs in and opens the tab through openMessages, or through openAli, which also opens
 * the first conversation, so the lists have loaded before any assertion runs.
 */
package app.braranor.panel

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Mesajlar tab: the conversation list, a conversation and sending a message. */
@Config(qualifiers = "h1000dp") // height only: a width qualifier stalls dialogs with text fields (robolectric#8460)
class MessagesTest : AppTestBase() {

    /**
     * Polls for up to 10 s. Each check runs while holding the server's monitor, the same lock
     * every direct read or change of the server lists in this class takes.
     */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(10_000) { synchronized(server) { check() } }
    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size
    /**
     * Counts unread messages the courier with this id sent. optBoolean yields false for a missing
     * read flag, so such a message counts as unread.
     */
    private fun unreadFromCourier(courierId: String) = synchronized(server) {
        server.messages.count { it.optString("courierId") == courierId && it.optString("fromRole") == "COURIER" && !it.optBoolean("read") }
    }

    private fun openMessages() {
        signIn()
        openTab("Mesajlar")
        waitForText("Ali Yılmaz")
    }

    /**
     * Opens the conversation for u4 and waits for its first courier message, so callers act inside
     * a loaded conversation.
     */
    private fun openAli() {
        openMessages()
        compose.onNodeWithText("Ali Yılmaz").performClick()
        waitForText("Merhaba, şubedeyim.")
    }

    @Test fun conversationListWithLastMessageUnreadMarkAndSearch() {
        // The change is made before signing in, so the first load of the list already shows m1 as
        // unread.
        synchronized(server) { server.messages.first { it.optString("id") == "m1" }.put("read", false) }
        openMessages()
        waitForText("Mehmet Demir")
        waitForText("A-1001 hâlâ hazır değil mi?")
        waitForText("Müşteriye ulaşamıyorum, kapıda bekliyorum.")
        // Ali has two unread courier messages, Mehmet one.
        assertEquals(1, count("2"))
        // hasText matches whole texts by default, so each count finds only a badge reading exactly
        // "2" or "1", not longer texts containing the digit.
        assertEquals(1, count("1"))
        // The search box is the first node that accepts text. Upper-case input with a dotted İ
        // must still match the name in lower case, which the next wait shows by the other
        // conversation leaving the list.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("DEMİR")
        compose.waitUntil(10_000) { count("Ali Yılmaz") == 0 }
        assertEquals(1, count("Mehmet Demir"))
    }

    @Test fun openConversationShowsMineApartAndMarksRead() {
        // Before opening, u4 has one unread courier message. Afterwards it drops to zero while u7
        // keeps its one, so opening marks only the opened conversation as read.
        assertEquals(1, unreadFromCourier("u4"))
        openAli()
        waitForText("Tamam, sıradasın.")
        waitForText("A-1001 hâlâ hazır değil mi?")
        // The manager's own message sits to the right of the courier's.
        val mine = compose.onNodeWithText("Tamam, sıradasın.").getBoundsInRoot().left
        val theirs = compose.onNodeWithText("Merhaba, şubedeyim.").getBoundsInRoot().left
        // Compares left edges in root coordinates; both values go into the failure message.
        assertTrue("$mine > $theirs", mine > theirs)
        waitFor { unreadFromCourier("u4") == 0 }
        assertEquals(1, unreadFromCourier("u7"))
    }

    @Test fun sendMessageAndEmptyCannotBeSent() {
        openAli()
        val input = compose.onAllNodes(hasSetTextAction())[0]
        // Send starts disabled with an empty draft and stays disabled for a draft of spaces only.
        compose.onNodeWithText("Gönder").assertIsNotEnabled()
        input.performTextInput("   ")
        compose.onNodeWithText("Gönder").assertIsNotEnabled()
        input.performTextReplacement("Beş dakikaya hazır")
        compose.onNodeWithText("Gönder").assertIsEnabled().performClick()
        waitFor { server.messages.any { it.optString("text") == "Beş dakikaya hazır" } }
        // Assumes the new message is appended last to the server list.
        val sent = synchronized(server) { server.messages.last() }
        assertEquals(listOf("u4", "u2", "MANAGER"), listOf("courierId", "fromId", "fromRole").map { sent.getString(it) })
        // It shows in the conversation, and the input is cleared.
        compose.waitUntil(10_000) { count("Beş dakikaya hazır") == 1 }
        // u4 had three messages before, so four means exactly one was stored.
        assertEquals(4, synchronized(server) { server.messages.count { it.optString("courierId") == "u4" } })
    }

    // -- Rules the jobs rest on --

    @Test fun failedSendShowsTheErrorAndKeepsTheDraft() {
        openAli()
        // The courier's account is closed meanwhile: the server refuses, nothing is stored.
        synchronized(server) { server.users.first { it.optString("id") == "u4" }.put("status", "DELETED") }
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Orada mısın?")
        compose.onNodeWithText("Gönder").performClick()
        waitForText("Kurye bulunamadı")
        compose.onAllNodes(hasSetTextAction())[0].assert(hasText("Orada mısın?"))
        // Still the three u4 started with, so the refused send left nothing behind.
        assertEquals(3, synchronized(server) { server.messages.count { it.optString("courierId") == "u4" } })
    }
}
