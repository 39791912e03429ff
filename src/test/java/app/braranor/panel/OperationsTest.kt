/*
 * Exercises the Operasyon tab, with its live dispatch view and its orders list, by driving the
 * compose UI and comparing it with the test server's users and orders. The matcher helpers first
 * wait for a node to exist and then take the first match, so taps never land on a screen that is
 * still empty. Server records are always read or changed inside synchronized(server), and order()
 * returns a parsed copy. Tests that change fixtures do so before signing in, except where they
 * show that the live lists refresh only after an action.
 */
package app.braranor.panel

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import panelapi.isoAt

/** Operasyon tab: the live dispatch screen, the orders screen and the switch between them. */
// No wider than Robolectric's default 320dp: a text field in a dialog never gets idle on a wider
// screen (robolectric/robolectric#8460).
@Config(qualifiers = "w320dp-h2600dp")
class OperationsTest : AppTestBase() {

    /**
     * Re-parses the record's JSON text under the lock, so the caller gets a copy that later server
     * changes cannot alter. It throws if no order has this id.
     */
    private fun order(id: String): JSONObject = synchronized(server) { JSONObject(server.orders.first { it.getString("id") == id }.toString()) }
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(10_000) { synchronized(server) { check() } }
    /**
     * Waits until no node shows exactly this text.
     */
    private fun gone(text: String) = compose.waitUntil(10_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }
    private fun node(matcher: SemanticsMatcher): SemanticsNodeInteraction {
        // Waiting for the match before calling waitUntilLoaded means the returned node exists, and
        // indexing [0] cannot fail on an empty list.
        compose.waitUntil(10_000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        waitUntilLoaded()
        return compose.onAllNodes(matcher)[0]
    }
    private fun inDialog(text: String) = node(hasText(text) and hasAnyAncestor(isDialog()))
    /**
     * Every text must appear as a substring of one clickable node. reduce needs at least one text
     * and throws for an empty vararg.
     */
    private fun card(vararg texts: String) = node(texts.map { hasText(it, substring = true) }.reduce(SemanticsMatcher::and) and hasClickAction())
    /**
     * Picks the first button with this label under a node showing the card text. This tells apart
     * same-labelled buttons on different order cards.
     */
    private fun button(label: String, inCard: String) = node(hasText(label) and hasAnyAncestor(hasText(inCard)))
    private fun field(label: String) = node(hasText(label) and hasSetTextAction())
    /** A filter chip; order cards that show the same word also hold an order code. */
    private fun chip(label: String) = node(hasText(label) and hasClickAction() and !hasText("#", substring = true))
    /** Clicks once the button is enabled; the order detail disables its buttons while it loads. */
    private fun clickEnabled(label: String) {
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(label) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // Matches again after the wait and taps the first enabled node, skipping any disabled copy
        // of the same label.
        compose.onAllNodes(hasText(label) and isEnabled())[0].performClick()
    }
    /**
     * Takes, and removes, the next intent the activity started, and returns its data URI as text,
     * such as "tel:05321110002".
     */
    private fun dialed() = shadowOf(compose.activity).nextStartedActivity.data.toString()

    /** The value shown above a counter's label in the live summary. */
    private fun metric(label: String): String {
        // Labels without a click action are chosen, so a filter chip with the same word is not
        // mistaken for the counter's label.
        val labelNode = compose.onAllNodes(hasText(label) and !hasClickAction())[0].fetchSemanticsNode()
        val cells = labelNode.parent!!.children
        // The value is the sibling just before the label. For children [value, label] the label's
        // index is 1, so cells[0] is read. A label that is the first child gives index -1 and
        // throws.
        return cells[cells.indexOfFirst { it.id == labelNode.id } - 1].config[SemanticsProperties.Text].joinToString()
    }

    private fun openLive() {
        signIn()
        // Reaching the pending count of 2 means the live lists have loaded.
        waitForText("Bekleyen paketler (2)")
    }

    private fun openOrders() {
        signIn()
        chip("Siparişler").performClick()
        // The orders screen is ready once its total of six orders shows.
        waitForText("6 sipariş")
    }

    private fun openOrder(code: String) {
        openOrders()
        card("#$code").performClick()
        waitForText("Sipariş detayı")
    }

    /**
     * A downward swipe on the scrollable list, used as pull-to-refresh to reload without any other
     * action.
     */
    private fun refreshByPull() = compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }

    @Test fun liveSummaryCounters() {
        // Sets the fixture before signing in, so the first load of the summary shows these duty
        // and delivery states.
        synchronized(server) {
            server.users.first { it.getString("id") == "u9" }.put("duty", "AVAILABLE")
            server.users.first { it.getString("id") == "u10" }.put("status", "ACTIVE").put("duty", "AVAILABLE")
            server.users.first { it.getString("id") == "u8" }.put("duty", "OFFLINE")
            server.orders.first { it.getString("id") == "o5" }.put("deliveredAt", isoAt(-1))
            server.orders.first { it.getString("id") == "o6" }.put("status", "DELIVERED").put("deliveredAt", isoAt(-1))
        }
        openLive()
        waitForText("Teslim")
        // Each label's value is read with metric, in this order: available 3, on the way 1, on
        // break 0, delivered 2.
        assertEquals(listOf("3", "1", "0", "2"), listOf("Müsait", "Yolda", "Mola", "Teslim").map(::metric))
    }

    @Test fun delayedOrdersAlert() {
        openLive()
        waitForText("Geciken paketler (1)")
        waitForText("#A-1001 · Moda Burger · 5", substring = true)
        // A-1002 is 8 minutes old, under the 45-minute limit.
        assertTrue(compose.onAllNodes(hasText("#A-1002 ·", substring = true)).fetchSemanticsNodes().isEmpty())
    }

    @Test fun pendingApprovalsCardOpensTeamAndApprovals() {
        openLive()
        waitForText("Bekleyen onaylar (7)")
        waitForText("2 belge · 2 nakit · 1 başvuru · 1 vardiya · 1 silme")
        // The team tab title is absent before the tap, so its appearance afterwards comes from the
        // card's İncele button.
        assertTrue(compose.onAllNodes(hasText("Ekip & Onay")).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("İncele").performClick()
        waitForText("Ekip & Onay")
    }

    @Test fun searchAndZoneFilter() {
        openLive()
        // Lower-case input must match a customer name shown with a capital, leaving one pending
        // order.
        node(hasSetTextAction()).performTextInput("zeynep")
        waitForText("Bekleyen paketler (1)")
        waitForText("#A-1001")
        gone("#A-1002")
        // Case folds with Turkish rules, in the order search and in the courier lists.
        node(hasSetTextAction()).performTextReplacement("istanbul")
        waitForText("Bekleyen paketler (2)")
        node(hasSetTextAction()).performTextReplacement("DEMİR")
        waitForText("Mehmet Demir")
        // Clears the search so that only the zone chip filters the next step.
        node(hasSetTextAction()).performTextReplacement("")
        chip("Beşiktaş").performClick()
        waitForText("Bekleyen paketler (1)")
        waitForText("#A-1002")
        gone("#A-1001")
        gone("Mehmet Demir")
        waitForText("Ayşe Kaya")
    }

    @Test fun waitingOrders() {
        openLive()
        // The trailing space in "Sipariş " keeps this part of the match from being satisfied by a
        // longer word.
        card("#A-1001", "Moda Burger", "Sipariş ").assertExists()
        card("#A-1002", "Çarşı Döner").assertExists()
    }

    @Test fun assignedOrdersWithCourierName() {
        openLive()
        waitForText("Atanmış paketler (1)")
        card("#A-1003", "Mehmet Demir").assertExists()
    }

    @Test fun assignWaitingOrderToCourier() {
        openLive()
        button("Kurye ata", inCard = "#A-1001").performClick()
        waitForText("#A-1001 kurye seç")
        // The order is in zone z1, so the other zone's courier is not offered.
        assertTrue(compose.onAllNodes(hasText("Ayşe Kaya") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isEmpty())
        inDialog("Ali Yılmaz").performClick()
        // Read through order(), which copies the record, so the loop sees each new server state.
        waitFor { order("o1").optString("courierId") == "u4" }
        assertEquals("ASSIGNED", order("o1").getString("status"))
        // The assigned count rising from 1 to 2 shows that the screen reloaded after the change.
        waitForText("Atanmış paketler (2)")
        gone("#A-1001 kurye seç")
    }

    @Test fun removeAssignment() {
        openLive()
        button("Atamayı kaldır", inCard = "#A-1003").performClick()
        // Removing the assignment puts the order back to PENDING, so the pending count grows from
        // 2 to 3.
        waitFor { order("o3").getString("status") == "PENDING" }
        waitForText("Bekleyen paketler (3)")
        gone("Atanmış paketler (1)")
    }

    @Test fun orderDetailDialog() {
        openLive()
        card("#A-1001", "Moda Burger").performClick()
        // Each inDialog call waits for a line inside the dialog; the amount is shown with a comma
        // for decimals and a dot for thousands.
        inDialog("Müşteri: Zeynep Ak")
        inDialog("Restoran: Moda Burger")
        inDialog("Tutar: ₺480,00")
        inDialog("Telefon: 05551112233")
        inDialog("Kapat").performClick()
        gone("Müşteri: Zeynep Ak")
    }

    @Test fun trackedCourierDialogAndCall() {
        openLive()
        card("Mehmet Demir", "2 aktif paket").performClick()
        inDialog("Son Konum")
        inDialog("Aktif Paket")
        inDialog("Ara (05321110002)").performClick()
        // Tapping the call button starts an intent whose URI is tel: plus the courier's number.
        assertEquals("tel:05321110002", dialed())
    }

    @Test fun branchQueueCourierDialog() {
        openLive()
        card("Ayşe Kaya", "Şubeye geliş").performClick()
        inDialog("Şubeye Geliş")
        inDialog("Ara (05321110003)").performClick()
        // The same dial check for a courier waiting at the branch, then Kapat must close that
        // dialog.
        assertEquals("tel:05321110003", dialed())
        inDialog("Kapat").performClick()
        gone("Şubeye Geliş")
    }

    @Test fun createManualOrder() {
        openLive()
        // The dialog offers restaurants to choose; Çarşı Döner is r2 on the server.
        compose.onNodeWithText("+ Manuel Sipariş").performClick()
        inDialog("MEB restoranından İvmo'ya yeni sipariş")
        inDialog("Çarşı Döner").performClick()
        // "0" is not accepted as an amount, but the button's enabled state depends only on the
        // required fields.
        field("Toplam TL").performTextInput("0")
        // The phone is required, so the button stays off until it is filled.
        inDialog("Oluştur").assertIsNotEnabled()
        field("Telefon").performTextInput("05557778899")
        field("Müşteri adı soyadı").performTextInput("Nur Işık")
        inDialog("Oluştur").assertIsEnabled().performClick()
        inDialog("Geçerli tutar gir (ör. 250,00)")
        // The refused amount stored nothing, so the server still holds its six orders.
        assertEquals(6, synchronized(server) { server.orders.size })
        // "125,50" is read with a decimal comma: 125 lira 50 kuruş, which is stored as 12550
        // kuruş.
        field("Toplam TL").performTextReplacement("125,50")
        inDialog("Oluştur").performClick()
        waitFor { server.orders.size == 7 }
        // Assumes the new order is appended last to the server list.
        val created = synchronized(server) { server.orders.last() }
        assertEquals("r2", created.getString("restaurantId"))
        assertEquals(12550L, created.getLong("amountKurus"))
        assertEquals("05557778899", created.getJSONObject("customer").getString("phone"))
        gone("MEB restoranından İvmo'ya yeni sipariş")
        // The new order's code from the server must appear on the live screen, which shows a
        // reload after creation.
        waitForText("#${created.getString("orderCode")}")
    }

    @Test fun refreshOnEntryAndAfterEachChange() {
        openLive()
        // Cancelled directly on the server after the live lists have loaded, so the screen has not
        // seen the change.
        synchronized(server) { server.orders.first { it.getString("id") == "o2" }.put("status", "CANCELLED") }
        // The live lists are not polled: the cancelled order stays until the next refresh, which the
        // removal of an assignment brings.
        waitForText("#A-1002")
        // Any change made from the screen reloads the lists, which drops the cancelled order.
        button("Atamayı kaldır", inCard = "#A-1003").performClick()
        gone("#A-1002")
        waitForText("Bekleyen paketler (2)")
    }

    @Test fun notificationCueWhenCountRises() {
        // Robolectric's shadow records every notification posted through this manager.
        val notifications = shadowOf(compose.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        openLive()
        waitForText("Bekleyen onaylar (7)")
        // The first load is the baseline and gives no cue.
        assertTrue(notifications.allNotifications.isEmpty())
        // Added directly on the server, so only the pull refresh below can show it; the pending
        // count then goes from 7 to 8.
        synchronized(server) { server.applications += JSONObject().put("id", "ap9").put("name", "Can").put("status", "NEW").put("createdAt", isoAt()) }
        refreshByPull()
        waitForText("Bekleyen onaylar (8)")
        compose.waitUntil(10_000) { notifications.allNotifications.isNotEmpty() }
        val shown = notifications.allNotifications.map {
            "${it.extras.getCharSequence(Notification.EXTRA_TITLE)} / ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}"
        }
        // Exactly one notification is expected. Its text counts the new applications, which the
        // added one brings to two.
        assertEquals(listOf("Yeni kurye başvurusu / 2 yeni başvuru incelenmeyi bekliyor."), shown)
    }

    @Test fun ordersListFiltersSearchAndSummary() {
        openOrders()
        // The total of the six orders' amounts, formatted with a dot for thousands and a decimal
        // comma.
        waitForText("₺1.635,00")
        // chip() skips order cards that carry a "#" code, so this taps the filter, not an order
        // status.
        chip("Yolda").performClick()
        waitForText("2 sipariş")
        card("#A-1004").assertExists()
        gone("#A-1001")
        chip("Tümü").performClick()
        waitForText("6 sipariş")
        chip("Çarşı Döner").performClick()
        waitForText("2 sipariş")
        // Filters combine: the restaurant chip leaves two orders and the search narrows them to
        // one, with the summary total following.
        field("Kod, restoran, müşteri, adres ara…").performTextInput("emre")
        waitForText("1 sipariş")
        waitForText("₺210,00")
        card("#A-1002").assertExists()
        // Substring and case-insensitive search: "istanbul" matches text written with İ.
        node(hasSetTextAction()).performTextReplacement("istanbul")
        waitForText("2 sipariş")
    }

    @Test fun orderDetail() {
        openOrder("A-1001")
        waitForText("#A-1001")
        waitForText("Zeynep Ak")
        waitForText("Ürünler (3)")
        waitForText("2 × Burger Menü")
        waitForText("Atanmadı")
        // Geri returns to the full list with all six orders.
        compose.onNodeWithText("Geri").performClick()
        waitForText("6 sipariş")
    }

    @Test fun assignCourierFromDetail() {
        openOrder("A-1001")
        // clickEnabled waits out the detail's load, during which its buttons are disabled.
        clickEnabled("Kurye ata")
        inDialog("Kurye seç")
        // Only couriers of the order's zone are offered: no staff account and no courier of zone z2.
        inDialog("Mehmet Demir")
        // Both names must be missing from the dialog's subtree, not from the whole screen.
        assertTrue(listOf("Murat Yönetici", "Ayşe Kaya").all { compose.onAllNodes(hasText(it) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isEmpty() })
        inDialog("Ali Yılmaz").performClick()
        waitFor { order("o1").optString("courierId") == "u4" }
        gone("Kurye seç")
        waitForText("Ali Yılmaz")
        // After the assignment the detail shows the new courier and an assigned state without
        // reopening.
        waitForText("Atandı")
    }

    @Test fun removeAssignmentFromDetail() {
        openOrder("A-1003")
        waitForText("Mehmet Demir")
        clickEnabled("Atamayı kaldır")
        waitFor { order("o3").getString("status") == "PENDING" }
        waitForText("Atanmadı")
        waitForText("Kurye ata")
    }

    @Test fun cancelOrderWithReason() {
        openOrder("A-1002")
        clickEnabled("Siparişi iptal et")
        // A reason of only " x " keeps the cancel button disabled.
        field("İptal nedeni").performTextInput(" x ")
        inDialog("İptal et").assertIsNotEnabled()
        field("İptal nedeni").performTextReplacement("Müşteri adresi yanlış ")
        inDialog("İptal et").performClick()
        waitFor { order("o2").getString("status") == "CANCELLED" }
        // The trailing space typed into the reason is trimmed before it is stored.
        assertEquals("Müşteri adresi yanlış", order("o2").getString("cancelReason"))
        gone("İptal nedeni")
        // Once the order is cancelled, the detail no longer offers the cancel button.
        compose.onAllNodes(hasText("Siparişi iptal et")).fetchSemanticsNodes().isEmpty().let(::assertTrue)
    }

    @Test fun callCustomerOrRestaurant() {
        openOrder("A-1001")
        compose.onNodeWithText("Müşteriyi ara (05551112233)").performClick()
        // Each tap starts its own intent; dialed() takes them one at a time, in order.
        assertEquals("tel:05551112233", dialed())
        compose.onNodeWithText("Restoranı ara (02163334455)").performClick()
        assertEquals("tel:02163334455", dialed())
    }

    @Test fun switchBetweenLiveAndOrders() {
        openLive()
        chip("Siparişler").performClick()
        waitForText("6 sipariş")
        // The chips swap the views: each screen's marker disappears when the other screen is
        // shown.
        gone("Bekleyen paketler (2)")
        chip("Canlı").performClick()
        waitForText("Bekleyen paketler (2)")
        gone("6 sipariş")
    }
}
