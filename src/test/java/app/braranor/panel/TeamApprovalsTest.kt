/*
 * Exercises each section of the team and approvals tab: staff accounts, applications, documents,
 * cash reconciliations, deletion requests, assignment rejections and shift requests. Each test
 * starts with open(), which signs in as the manager, opens the Ekip tab and, if a section is
 * named, selects it and waits for some of its content. Tests then use click(), which waits until
 * no progress indicator remains, because the tab's buttons stay disabled while it loads. Results
 * are checked against server records read through state(), which holds the server's monitor; one
 * test calls ManagerRepository directly instead of going through the screen.
 */
package app.braranor.panel

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
import org.robolectric.annotation.Config
import panelapi.PanelApiServer

/**
 * Ekip & Onay tab: each job run from the tab against the stand-in (the criminal-record check through ManagerRepository).
 * Only the height is raised: a window wider than 320dp makes a dialog with a text field never idle
 * under Robolectric (robolectric/robolectric#8460).
 */
@Config(qualifiers = "h1000dp")
class TeamApprovalsTest : AppTestBase() {

    /**
     * Runs the block with the server as receiver while holding its monitor; callers pass lambdas
     * like { users } to pick a list.
     */
    private fun <T> state(read: PanelApiServer.() -> T): T = synchronized(server) { server.read() }
    /**
     * Returns the first record with this id from the chosen list; if none matches, first throws.
     */
    private fun record(id: String, list: PanelApiServer.() -> List<JSONObject>) = state { list().first { it.optString("id") == id } }
    /**
     * optString returns an empty string for a missing status, which fails any comparison with a
     * real status.
     */
    private fun status(id: String, list: PanelApiServer.() -> List<JSONObject>) = record(id, list).optString("status")
    private fun waitFor(check: PanelApiServer.() -> Boolean) = compose.waitUntil(10_000) { state(check) }
    /**
     * Only clickable nodes whose whole text equals the label count, which skips plain text showing
     * the same word.
     */
    private fun buttons(text: String) = compose.onAllNodes(hasText(text) and hasClickAction())
    private fun count(text: String) = buttons(text).fetchSemanticsNodes().size
    /**
     * Any node carrying progress-bar semantics counts as loading.
     */
    private fun loading() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isNotEmpty()
    /** Clicks once the tab's load has ended, since the buttons are disabled while it runs. */
    private fun click(text: String, index: Int = 0) {
        compose.waitUntil(10_000) { !loading() }
        // Scrolling first brings buttons further down the list into view before the tap. index
        // picks among same-labelled buttons in screen order.
        buttons(text)[index].performScrollTo().performClick()
    }
    /**
     * Taps the last matching button: with four matches, index 3 is used. No match gives -1 and
     * fails.
     */
    private fun clickLast(text: String) = click(text, count(text) - 1)
    private fun absent(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()
    private fun gone(text: String) = compose.waitUntil(10_000) { absent(text) }
    /**
     * First waits for the text anywhere, then takes the first match inside a dialog.
     */
    private fun inDialog(text: String) = waitForText(text).let { compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog()))[0] }

    /** Signs in as the manager, opens Ekip and, when given, one of its sections. */
    private fun open(section: String?, shown: String) {
        signIn()
        openTab("Ekip")
        // A null section stays on the section the tab opens with.
        if (section != null) {
            waitForText(section)
            click(section)
        }
        // Substring match, so part of a longer line such as a document title is enough.
        waitForText(shown, substring = true)
    }

    @Test fun staffListShowsStaffRolesAndZones() {
        open(null, "Selin Şef")
        // Staff lines show the login and the role's label separated by " · ".
        waitForText("sef · Kurye Şefi")
        waitForText("yonetici · Yönetici")
        waitForText("admin · Admin")
        waitForText("Kadıköy")
        // Courier accounts do not appear in the staff list.
        assertTrue(absent("Ali Yılmaz"))
    }

    @Test fun createStaffUserWithRoleLoginPasswordAndZone() {
        open(null, "Selin Şef")
        click("Ekip üyesi ekle")
        inDialog("Yönetici").performClick()
        inDialog("Ad Soyad *").performTextInput("Nur Ekin")
        inDialog("E-posta veya telefon *").performTextInput("nur@example.com")
        inDialog("Geçici şifre (en az 8 karakter) *").performTextInput("Kisa.12")
        inDialog("Beşiktaş").performClick()
        // Seven characters are not enough.
        inDialog("Oluştur").assertIsNotEnabled()
        // Appending "3" makes the password "Kisa.123": eight characters, the minimum that enables
        // Oluştur.
        inDialog("Geçici şifre (en az 8 karakter) *").performTextInput("3")
        inDialog("Oluştur").performClick()
        waitFor { users.any { it.optString("login") == "nur@example.com" } }
        val u = state { users.first { it.optString("login") == "nur@example.com" } }
        // The chosen role, the password as typed and the zone z2 picked with its name are all
        // stored on the new user.
        assertEquals(listOf("Nur Ekin", "MANAGER", "Kisa.123", "z2"), listOf("name", "role", "password", "zoneId").map { u.optString(it) })
        // The new account is last in the list.
        compose.waitUntil(10_000) { !loading() }
        // The scroll fails if no node with this text exists, so it also asserts that the new
        // account is listed.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("nur@example.com · Yönetici"))
    }

    @Test fun suspendAndReactivateStaffUser() {
        open(null, "Yeni Çalışan")
        // The last status button in the list belongs to u6.
        clickLast("Hesabı Durdur")
        waitFor { status("u6") { users } == "SUSPENDED" }
        waitForText("Durduruldu")
        click("Hesabı Aktifleştir")
        waitFor { status("u6") { users } == "ACTIVE" }
        // Reactivation removes the suspended label from the list.
        gone("Durduruldu")
    }

    @Test fun applicationsFollowTheStatusFilter() {
        open("Başvurular", "Burak Aydın")
        // The default filter shows only some applications; others appear after changing the status
        // filter.
        assertTrue(absent("Deniz Koç"))
        click("Görüşüldü")
        waitForText("Deniz Koç")
        gone("Burak Aydın")
        click("Tümü")
        waitForText("Eren Uçar")
        waitForText("Burak Aydın")
    }

    @Test fun callApplicantOpensTheDialer() {
        open("Başvurular", "Burak Aydın")
        click("Ara")
        val intent = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        // ACTION_DIAL opens the dialer with the applicant's phone number and does not place the
        // call.
        assertEquals("tel:05334445566", intent.dataString)
    }

    @Test fun markApplicationContacted() {
        open("Başvurular", "Burak Aydın")
        clickLast("Görüşüldü")
        waitFor { status("ap1") { applications } == "CONTACTED" }
        gone("Burak Aydın")
    }

    @Test fun rejectApplication() {
        open("Başvurular", "Burak Aydın")
        click("Reddet")
        waitFor { status("ap1") { applications } == "REJECTED" }
        gone("Burak Aydın")
    }

    @Test fun acceptApplicationOpensTheAccountThenShareAndCopy() {
        open("Başvurular", "Burak Aydın")
        click("Kabul et")
        waitForText("Kabul et ve hesap aç")
        inDialog("Beşiktaş").performClick()
        // Employment is changed from the application's default, and only the shift end is edited.
        inDialog("Part-time").performClick()
        inDialog("Bitiş (SS:DD)").performTextClearance()
        inDialog("Bitiş (SS:DD)").performTextInput("23:30")
        inDialog("Hesap aç").performClick()
        waitForText("Kurye hesabı açıldı")
        val u = state { users.first { it.optString("login") == "05334445566" } }
        // The shift start keeps the dialog's value 11:00, while the end takes the typed 23:30.
        assertEquals(listOf("COURIER", "z2", "PART_TIME", "11:00", "23:30"),
            listOf("role", "zoneId", "employment", "shiftStart", "shiftEnd").map { u.optString(it) })
        assertEquals("ACCEPTED", status("ap1") { applications })
        // The generated password is read from the server record and must appear in the result
        // dialog.
        val password = u.getString("password")
        waitForText(password, substring = true)
        inDialog("Paylaş").performClick()
        val share = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The one-argument getParcelableExtra is deprecated on newer APIs, but still returns the
        // wrapped share intent here.
        @Suppress("DEPRECATION")
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(password))
        inDialog("Kopyala ve kapat").performClick()
        gone("Kurye hesabı açıldı")
        val clip = compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        // The copied text carries both the login phone and the password.
        assertTrue(clip.contains("05334445566") && clip.contains(password))
    }

    @Test fun documentsPendingReviewWithTheVerifierSuggestion() {
        open("Belgeler", "Adli Sicil Kanıtı")
        waitForText("SRC Belgesi")
        // The verifier's suggestion is shown with its percent score.
        waitForText("Öneri: Onayla %91")
        waitForText("Manuel inceleme %55")
        // Only documents awaiting review are listed.
        assertTrue(absent("Ehliyet Ön"))
    }

    @Test fun approveDocument() {
        open("Belgeler", "SRC Belgesi")
        click("Onayla")
        waitFor { status("d1") { documents } == "APPROVED" }
        gone("SRC Belgesi")
    }

    @Test fun rejectDocumentWithAReason() {
        open("Belgeler", "Adli Sicil Kanıtı")
        // The second Reddet button belongs to d2, the second pending document.
        click("Reddet", 1)
        inDialog("Red sebebi").performTextInput("Belge okunmuyor")
        inDialog("Reddet").performClick()
        waitFor { status("d2") { documents } == "REJECTED" }
        // The reason typed in the dialog is stored as the review note.
        assertEquals("Belge okunmuyor", record("d2") { documents }.optString("reviewNote"))
        gone("Adli Sicil Kanıtı")
    }

    @Test fun verifyCriminalRecordThroughTheRepository() {
        // Uses the repository directly with its own API client, without the UI, after logging in
        // through that client.
        val api = ApiClient(SessionStore(compose.activity))
        val result = runBlocking {
            assertTrue(api.login("yonetici", "Yonetici.2024").ok)
            // u8's criminal-record document is d2, whose verification object is checked below.
            ManagerRepository(api).verifyCriminalRecord("u8", "VERIFIED_CLEAN", "Temiz")
        }
        assertTrue(result.ok)
        val verification = record("d2") { documents }.getJSONObject("verification")
        assertEquals(listOf("VERIFIED_CLEAN", "Temiz"), listOf(verification.optString("status"), verification.optString("note")))
    }

    @Test fun srcComplianceReport() {
        open("Belgeler", "SRC uyumu")
        // Active couriers: Ali's SRC is under review, Mehmet's approved, Ayşe and Can have none.
        waitForText("Eksik 2 · İncelemede 1 · Onaylı 1 / 4")
        waitForText("Eksik: Ayşe Kaya, Can Öztürk")
        waitForText("Zorunlu: 2025-01-01", substring = true)
    }

    @Test fun cashReconciliationsAwaitingConfirmation() {
        open("Nakit", "Mehmet Demir")
        waitForText("Bir müşteri bozuk para vermedi")
        waitForText("Sistem nakit", substring = true)
        waitForText("Ali Yılmaz")
        // The approved day of Ayşe Kaya is not listed.
        assertTrue(absent("Ayşe Kaya"))
    }

    @Test fun confirmCashReceived() {
        open("Nakit", "Mehmet Demir")
        click("Teslim aldım")
        waitFor { status("rc1") { reconciliations } == "APPROVED" }
        gone("Mehmet Demir")
    }

    @Test fun disputeCashWithANote() {
        open("Nakit", "Ali Yılmaz")
        // The second İtiraz et button belongs to rc2.
        click("İtiraz et", 1)
        waitForText("Gün sonuna itiraz et")
        inDialog("İtiraz notu").performTextInput("  Eksik teslim ")
        inDialog("İtiraz et").performClick()
        waitFor { status("rc2") { reconciliations } == "DISPUTED" }
        // The note's surrounding spaces are trimmed before it is stored.
        assertEquals("Eksik teslim", record("rc2") { reconciliations }.optString("reviewNote"))
        gone("Gün sonuna itiraz et")
    }

    @Test fun accountDeletionRequests() {
        open("Silme", "Can Öztürk")
        waitForText("Neden: Şehir değiştiriyorum")
        waitForText("Bekliyor")
        waitForText("Reddedildi")
    }

    @Test fun completeDeletionAfterConfirming() {
        open("Silme", "Can Öztürk")
        click("Silmeyi onayla")
        waitForText("Hesap silmeyi onayla")
        // Opening the confirmation dialog changes nothing on the server until Onayla is tapped.
        assertEquals("PENDING", status("dr1") { deletionRequests })
        inDialog("Onayla").performClick()
        waitFor { status("dr1") { deletionRequests } == "COMPLETED" }
        // Completing the request also marks the courier's account u9 as deleted.
        assertEquals("DELETED", status("u9") { users })
        gone("Hesap silmeyi onayla")
    }

    @Test fun rejectDeletionRequest() {
        open("Silme", "Can Öztürk")
        click("Reddet")
        waitFor { status("dr1") { deletionRequests } == "REJECTED" }
        // Rejecting the request leaves u9 active.
        assertEquals("ACTIVE", status("u9") { users })
    }

    @Test fun assignmentRejectionsAwaitingApproval() {
        open("Retler", "Neden: Adres çok uzak")
        waitForText("#A-1002")
        waitForText("Ali Yılmaz")
        // Already decided rejections are not listed.
        assertTrue(absent("Lastik patladı"))
    }

    @Test fun approveAnAssignmentRejection() {
        open("Retler", "Neden: Adres çok uzak")
        click("Onayla")
        waitFor { status("rj1") { rejections } == "APPROVED" }
        gone("Adres çok uzak")
    }

    @Test fun approveShiftRequest() {
        open("Vardiya", "Not: Pazar izin istiyorum")
        waitForText("Pzt 11:00–23:45", substring = true)
        click("Onayla")
        waitFor { status("sr1") { shiftRequests } == "APPROVED" }
        // Once approved, the request no longer offers an approve button.
        waitFor { count("Onayla") == 0 }
    }

    @Test fun rejectShiftRequestWithANote() {
        open("Vardiya", "Not: Pazar izin istiyorum")
        click("Reddet")
        inDialog("Not (isteğe bağlı)").performTextInput("Bu hafta yoğun")
        inDialog("Reddet").performClick()
        waitFor { status("sr1") { shiftRequests } == "REJECTED" }
        assertEquals("Bu hafta yoğun", record("sr1") { shiftRequests }.optString("reviewNote"))
        // A rejected request stays listed with its status.
        waitForText("Reddedildi")
    }

    @Test fun approvalsCardOpensTheTabAtItsSectionEachTime() {
        signIn()
        waitForText("İncele")
        click("İncele")
        waitForText("SRC uyumu")
        // The shortcut selects the documents section, shown by the selected state of its clickable
        // label.
        compose.onNode(hasText("Belgeler") and hasClickAction()).assertIsSelected()
        click("Nakit")
        waitForText("Mehmet Demir")
        // Leaving the tab and tapping İncele again must reopen the documents section, not the cash
        // section chosen last.
        openTab("Operasyon")
        waitForText("İncele")
        click("İncele")
        waitForText("SRC uyumu")
    }

    // -- Rules the jobs rest on --

    @Test fun teamRules_adminHasNoStatusButtonAndARefusedChangeShowsTheServerMessage() {
        open(null, "Derya Admin")
        // Five staff accounts; the ADMIN gets no button.
        assertEquals(4, count("Hesabı Durdur"))
        // The first button is the signed-in manager's own account.
        click("Hesabı Durdur")
        waitForText("Kendi hesabını durduramazsın")
        // The server refuses the manager's own suspension, and u2 stays active.
        assertEquals("ACTIVE", status("u2") { users })
    }

    @Test fun createStaffRules_requiredNameAndARefusedLoginKeepTheDialogOpen() {
        open(null, "Selin Şef")
        click("Ekip üyesi ekle")
        inDialog("E-posta veya telefon *").performTextInput("sef")
        inDialog("Geçici şifre (en az 8 karakter) *").performTextInput("Uzun.Sifre1")
        // A missing name keeps Oluştur disabled even with login and password filled.
        inDialog("Oluştur").assertIsNotEnabled()
        inDialog("Ad Soyad *").performTextInput("İkinci Şef")
        inDialog("Oluştur").performClick()
        waitForText("Bu giriş adı kullanılıyor")
        // After the server refuses the login, the dialog stays open and no second account with
        // that login exists.
        inDialog("Yeni Ekip Üyesi").assertExists()
        assertEquals(1, state { users.count { it.optString("login") == "sef" } })
    }

    @Test fun acceptRules_defaultsComeFromTheApplicationAndARefusalKeepsTheDialog() {
        // Adds a courier whose login equals the second application's phone, so accepting that
        // application is refused.
        state { users += JSONObject().put("id", "u99").put("name", "Eski Hesap").put("login", "05335556677").put("role", "COURIER").put("status", "ACTIVE") }
        open("Başvurular", "Burak Aydın")
        click("Görüşüldü")
        waitForText("Deniz Koç")
        click("Kabul et")
        // Part-time without hours: the evening start and the usual end; the application's zone.
        inDialog("18:30").assertExists()
        inDialog("23:45").assertExists()
        inDialog("Beşiktaş").assertIsSelected()
        inDialog("Part-time").assertIsSelected()
        inDialog("Hesap aç").performClick()
        inDialog("Bu telefonla bir hesap zaten var").assertExists()
        inDialog("Kabul et ve hesap aç").assertExists()
        // The refused acceptance leaves the application contacted.
        assertEquals("CONTACTED", status("ap2") { applications })
    }

    @Test fun decisionRules_aRefusedDecisionShowsTheMessageAndARejectionCanBeDenied() {
        open("Belgeler", "SRC Belgesi")
        // The document is decided on the server after the list has loaded, so the screen still
        // offers Onayla.
        state { documents.first { it.optString("id") == "d1" }.put("status", "APPROVED") }
        click("Onayla")
        waitForText("Belge zaten incelendi")
        // Nothing reloads after a refusal, so the card stays.
        waitForText("SRC Belgesi")
        click("Retler")
        waitForText("Neden: Adres çok uzak")
        click("Reddet")
        // Reddet on an assignment rejection denies it, which is stored as DENIED.
        waitFor { status("rj1") { rejections } == "DENIED" }
    }
}
