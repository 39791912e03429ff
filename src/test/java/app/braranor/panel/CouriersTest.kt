/*
 * Drives the courier tab against PanelApiServer, or calls ManagerRepository directly for jobs
 * checked without UI. Clicks go through tap, which waits for loading to end and then fires the
 * node's own click action, so a node outside the small default screen still gets it. Card texts
 * merge into one node, read by card, while buttons stay separate nodes found by inCard. Results
 * are checked in the server's users and shift requests, always read under the server's lock. Some
 * tests seed or flip server data mid-flow to reach refusals.
 */
package app.braranor.panel

import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import app.braranor.panel.core.ApiClient
import app.braranor.panel.core.SessionStore
import app.braranor.panel.yonetici.ManagerRepository
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Kurye & Vardiya tab: each job run from the tab (or, without UI, through ManagerRepository). The
 * default screen size is kept: a sized one freezes dialogs with text fields under Robolectric
 * (robolectric#8460), so nodes outside the small screen are clicked through their own action.
 */
class CouriersTest : AppTestBase() {

    /**
     * Looks the user up by login and throws if none matches, so a test that changes a login has to
     * use the new value afterward.
     */
    private fun user(login: String): JSONObject = synchronized(server) { server.users.first { it.optString("login") == login } }
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(10_000) { synchronized(server) { check() } }
    /**
     * Unlike the branch tests, this waits only for the text to show, not for the dialog node to be
     * enabled.
     */
    private fun inDialog(text: String): SemanticsNodeInteraction {
        waitForText(text)
        return compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog()))[0]
    }
    private fun input(label: String, text: String) {
        // Clears the field first, because text input adds to whatever the field already holds.
        inDialog(label).performTextClearance()
        inDialog(label).performTextInput(text)
    }
    /** A button of a courier's card (buttons are their own nodes inside the card). */
    private fun inCard(courier: String, text: String) =
        compose.onAllNodes(hasText(text) and hasAnyAncestor(hasText(courier)))[0]
    /** A courier card's texts merge into the card's node. */
    private fun card(courier: String, text: String) = compose.onAllNodes(hasText(courier) and hasText(text))
    /** A click through the node's own action, so a node scrolled out of a dialog or list still gets it. */
    private fun SemanticsNodeInteraction.tap() = waitUntilLoaded().let { performSemanticsAction(SemanticsActions.OnClick) }
    /**
     * onNode expects exactly one scrollable container; the call fails if the text is never found,
     * which also works as an assertion.
     */
    private fun scrollTo(text: String, substring: Boolean = false) =
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text, substring))

    /**
     * A listed courier's name showing is taken as the sign that the list has loaded.
     */
    private fun openCouriers() {
        signIn()
        openTab("Kurye")
        waitForText("Ali Yılmaz")
    }

    private fun repository(): ManagerRepository {
        // A separate client built on the activity's context, logged in against the same server, so
        // repository calls see the same data as the UI.
        val api = ApiClient(SessionStore(compose.activity))
        runBlocking { assertTrue(api.login("yonetici", "Yonetici.2024").ok) }
        return ManagerRepository(api)
    }

    @Test fun listShowsCourierAccountsWithZoneNamesAndLiveDuty() {
        openCouriers()
        waitForText("Bölge: Kadıköy")
        // Each card shows the live duty label and the off-day label.
        card("Ali Yılmaz", "Müsait")[0].assertExists()
        card("Ali Yılmaz", "İzin: Paz")[0].assertExists()
        // Staff accounts (listed first by /users) are not couriers.
        assertTrue(compose.onAllNodes(hasText("Derya Admin")).fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodes(hasText("Selin Şef")).fetchSemanticsNodes().isEmpty())
    }

    @Test fun createCourierWithZoneEmploymentShiftAndOffDays() {
        openCouriers()
        compose.onAllNodes(hasText("Yeni kurye"))[0].tap()
        input("Ad soyad", "Kemal Er")
        input("Kullanıcı adı", "05321119999")
        input("Şifre", "Gecici.123")
        // Zone, employment type and off day are chosen by their labels in the dialog; "Cmt" is
        // stored as SAT.
        inDialog("Beşiktaş").tap()
        inDialog("Part-time").tap()
        input("Vardiya başı (SS:DD)", "18:30")
        input("Vardiya sonu (SS:DD)", "23:45")
        inDialog("Cmt").tap()
        inDialog("Oluştur").tap()
        waitFor { server.users.any { it.optString("login") == "05321119999" } }
        val u = user("05321119999")
        // The role is set to COURIER, and off days are stored as a JSON array of day codes.
        assertEquals(listOf("COURIER", "Kemal Er", "z2", "PART_TIME", "18:30", "23:45", "[\"SAT\"]"),
            listOf("role", "name", "zoneId", "employment", "shiftStart", "shiftEnd", "offDays").map { u.get(it).toString() })
        // Fails unless the new courier can be scrolled to in the list.
        scrollTo("Kemal Er")
    }

    @Test fun editCourierNameOnlineOnlyAndOffDays() {
        openCouriers()
        compose.onAllNodes(hasText("Ali Yılmaz"))[0].tap()
        input("Ad soyad", "Ali Yılmaz Kaya")
        // The courier had Sunday off, shown as "İzin: Paz" in the list test. Tapping "Sal" adds
        // Tuesday and tapping "Paz" removes Sunday, which leaves only TUE.
        inDialog("Sal").tap()
        inDialog("Paz").tap()
        // onNode requires the online-only switch to be the only toggle in the dialog.
        compose.onNode(isToggleable() and hasAnyAncestor(isDialog())).tap()
        inDialog("Kaydet").tap()
        waitFor { user("05321110001").optString("name") == "Ali Yılmaz Kaya" }
        val u = user("05321110001")
        assertEquals(true, u.getBoolean("onlineOnly"))
        assertEquals("[\"TUE\"]", u.get("offDays").toString())
        waitForText("İzin: Sal")
    }

    @Test fun resetCourierPassword() {
        openCouriers()
        compose.onAllNodes(hasText("Ali Yılmaz"))[0].tap()
        inDialog("Şifre sıfırla").tap()
        input("Yeni şifre", "Yeni.Sifre1")
        inDialog("Sıfırla").tap()
        waitFor { user("05321110001").optString("password") == "Yeni.Sifre1" }
        // The reset dialog closes once the server has the new password.
        compose.waitUntil(5_000) { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun suspendAndReactivateAfterConfirmation() {
        openCouriers()
        // Both status changes ask for confirmation, and cancelling leaves the stored status as it
        // was.
        inCard("Ali Yılmaz", "Pasifleştir").tap()
        waitForText("Kurye durdurulsun mu?")
        inDialog("Evet").tap()
        waitFor { user("05321110001").optString("status") == "SUSPENDED" }
        compose.waitUntil(5_000) { card("Ali Yılmaz", "Durduruldu").fetchSemanticsNodes().isNotEmpty() }
        inCard("Ali Yılmaz", "Aktifleştir").tap()
        waitForText("Kurye aktifleştirilsin mi?")
        inDialog("İptal").tap()
        // Read straight after the cancel, which confirms the cancel sent nothing.
        assertEquals("SUSPENDED", user("05321110001").optString("status"))
        inCard("Ali Yılmaz", "Aktifleştir").tap()
        inDialog("Evet").tap()
        waitFor { user("05321110001").optString("status") == "ACTIVE" }
    }

    @Test fun callCourierOpensTheDialerWithTheLoginNumber() {
        openCouriers()
        inCard("Ali Yılmaz", "Ara").tap()
        compose.waitForIdle()
        // The call button starts an activity whose data is a tel: URI made from the login.
        val intent: Intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals("tel:05321110001", intent.data.toString())
    }

    @Test fun courierPerformance() {
        openCouriers()
        compose.onAllNodes(hasText("Performans"))[0].tap()
        waitForText("Kurye Performansı")
        waitForText("Alınan: 2 · Ret: 0")
        waitForText("Ret oranı: %100")
        waitForText("Onay bekleyen ret: 1")
    }

    @Test fun courierInvoices() {
        openCouriers()
        compose.onAllNodes(hasText("Faturalar"))[0].tap()
        waitForText("Kurye Faturaları")
        // The net below works out as 39.140 plus 7.828 VAT, giving 46.968, minus 1.565,60
        // withheld, giving 45.402,40, minus 250.
        waitForText("412 paket", substring = true)
        // 412 × ₺95 = ₺39.140, + 20 % KDV, − 2/10 of it withheld, − ₺250 deductions.
        waitForText("Net: ₺45.152,40")
    }

    @Test fun weeklyShiftReportWithDailyCoverage() {
        openCouriers()
        compose.onAllNodes(hasText("Vardiya"))[0].tap()
        waitForText("Günlük Dağılım")
        // One daily coverage line sums the couriers' shift types for that day.
        waitForText("Pzt: 2 tam gün · 1 akşam · 1 izin")
        // Matched as a substring, because each courier's weekly schedule is part of a longer text.
        scrollTo("Pzt 11:00–23:45 · Sal 11:00–23:45 · Çar 18:30–23:45", substring = true)
        waitForText("Talep gönderildi")
        scrollTo("Sal 12:00–22:00", substring = true)
    }

    @Test fun approveShiftRequestWithNote() {
        openCouriers()
        compose.onAllNodes(hasText("Vardiya"))[0].tap()
        waitForText("Günlük Dağılım")
        // Ali's request is the only one waiting, so his is the only "Onayla" button.
        scrollTo("Onayla")
        compose.onAllNodes(hasText("Onayla"))[0].tap()
        waitForText("Bölge ihtiyacına göre onaylandı")
        input("Not (isteğe bağlı)", "Pazar izinli")
        // A refusal shows inside the dialog, which stays for another try.
        val request = synchronized(server) { server.shiftRequests.first { it.getString("id") == "sr1" }.put("status", "APPROVED") }
        // The request was flipped to approved on the server, so this first try is refused, the
        // message shows, and the dialog stays open.
        inDialog("Onayla").tap()
        inDialog("Talep zaten bu durumda").assertExists()
        // Setting it back to pending lets the second try through, with the typed note stored as
        // reviewNote.
        synchronized(server) { request.put("status", "PENDING") }
        inDialog("Onayla").tap()
        waitFor { server.shiftRequests.first { it.getString("id") == "sr1" }.optString("status") == "APPROVED" }
        assertEquals("Pazar izinli", synchronized(server) { server.shiftRequests.first { it.getString("id") == "sr1" }.optString("reviewNote") })
        // The report reloads: no request is left to approve.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Onayla")).fetchSemanticsNodes().isEmpty() }
    }

    @Test fun carryOverShiftsCopiesLastWeeksApprovedRequests() {
        val repository = repository()
        // With no week given, the report returns the current week's start, which is then reused
        // for the carry-over and the check.
        val week = runBlocking { repository.shiftReport() }.weekStart
        assertTrue(runBlocking { repository.carryOverShifts(week) }.ok)
        val report = runBlocking { repository.shiftReport(week) }
        // Ayşe (u8) had only last week's approved request; it now stands for this week too.
        assertTrue(report.couriers.first { it.courierId == "u8" }.hasExplicitRequest)
    }

    @Test fun updateCourierStatusChangesDuty() {
        assertTrue(runBlocking { repository().updateCourierStatus("u4", "BREAK") }.ok)
        // The same account is read back by its login, and its duty is now the requested status.
        assertEquals("BREAK", user("05321110001").optString("duty"))
    }

    @Test fun dialKeepsThePlusOnlyWhenTheLoginHasOneAndEmailLoginsGetNoCallButton() {
        // Both logins change under one lock before the UI loads, so the list shows the new values.
        synchronized(server) {
            user("05321110002").put("login", "+90 532 111 00 02")
            user("05321110003").put("login", "ayse@example.com")
        }
        openCouriers()
        scrollTo("Mehmet Demir")
        inCard("Mehmet Demir", "Ara").tap()
        compose.waitForIdle()
        // Spaces are dropped from the number and the leading plus is kept.
        assertEquals("tel:+905321110002", shadowOf(compose.activity).nextStartedActivity.data.toString())
        scrollTo("ayse@example.com")
        // A login with no phone number gives its card no call button.
        assertTrue(compose.onAllNodes(hasText("Ara") and hasAnyAncestor(hasText("Ayşe Kaya"))).fetchSemanticsNodes().isEmpty())
    }

    @Test fun createChecks_shortPasswordShowsTheServerMessageAndShortShiftTimesAreDropped() {
        openCouriers()
        compose.onAllNodes(hasText("Yeni kurye"))[0].tap()
        input("Ad soyad", "Kısa Şifre")
        input("Kullanıcı adı", "05321118888")
        input("Şifre", "1234")
        // The server refuses the short password and its message is shown. A start time with a
        // one-digit hour is dropped, not sent.
        input("Vardiya başı (SS:DD)", "9:00")
        inDialog("Oluştur").tap()
        waitForText("Şifre en az 8 karakter olmalı")
        input("Şifre", "Uzun.Sifre1")
        inDialog("Oluştur").tap()
        waitFor { server.users.any { it.optString("login") == "05321118888" } }
        // After the retry with a valid password the courier is created, but no shift start is
        // stored.
        assertTrue(!user("05321118888").has("shiftStart"))
    }
}
