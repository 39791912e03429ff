/*
 * Drives the branch tab end to end against PanelApiServer through AppTestBase's Compose rule. Each
 * test signs in and opens the zone list, the branch list or the first branch's platform API
 * dialog; the open* helpers build on one another in that order. Then it acts as the user and
 * checks both the server's stored JSON and the text on screen. Every read or seed of the server's
 * lists holds the server object's lock. Some tests change that data before or during the flow to
 * steer the app into refusals or defaults.
 */
package app.braranor.panel

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Şube & API tab: zones and their rules, branches, and a branch's platform API settings. */
@Config(qualifiers = "h1000dp") // height only: a width qualifier stalls dialogs with text fields (robolectric#8460)
class BranchTest : AppTestBase() {

    /**
     * Polls for up to ten seconds and takes the lock on each poll; the test fails on timeout if
     * the check never turns true.
     */
    private fun waitFor(check: () -> Boolean) = compose.waitUntil(10_000) { synchronized(server) { check() } }
    /**
     * Uses first, so it throws if no zone has this id; a test that removes a zone must not look it
     * up afterward.
     */
    private fun zone(id: String): JSONObject = synchronized(server) { server.zones.first { it.optString("id") == id } }
    private fun restaurant(id: String): JSONObject = synchronized(server) { server.restaurants.first { it.optString("id") == id } }
    /**
     * Keys take the form restaurant id, slash, platform name (for example "r1/TRENDYOL"); getValue
     * throws when the key is absent.
     */
    private fun credentials(key: String): JSONObject = synchronized(server) { server.platformCredentials.getValue(key) }
    /**
     * Matches text exactly. With selected, only nodes that are also selected count, which is how a
     * chip's on state is read.
     */
    private fun count(text: String, selected: Boolean = false) =
        compose.onAllNodes(if (selected) hasText(text) and isSelected() else hasText(text)).fetchSemanticsNodes().size

    /** A node in the dialog, once enabled: the dialog disables its buttons while it loads or sends. */
    private fun inDialog(text: String): SemanticsNodeInteraction {
        // Going through waitForText also waits for loading indicators to clear before the dialog
        // check starts.
        waitForText(text)
        // Waits for an enabled copy inside a dialog, but returns the first dialog match without
        // the enabled filter.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog()) and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(hasText(text) and hasAnyAncestor(isDialog()))[0]
    }
    /**
     * A field is found by its label text together with a set-text action inside a dialog, so a
     * plain label elsewhere never matches.
     */
    private fun fieldNode(label: String) = compose.onAllNodes(hasText(label) and hasSetTextAction() and hasAnyAncestor(isDialog()))[0]
    /**
     * Scrolls first so the field is inside the dialog's viewport; replacement overwrites any value
     * the dialog preloaded.
     */
    private fun field(label: String, text: String) = fieldNode(label).performScrollTo().performTextReplacement(text)
    /**
     * Not limited to dialogs: the first node with this text anywhere wins, so on the zone list it
     * hits the first zone's control.
     */
    private fun click(text: String) = waitUntilLoaded().let { compose.onAllNodes(hasText(text))[0].performScrollTo().performClick() }

    /**
     * A zone name showing is taken as the sign that the zone list has loaded.
     */
    private fun openZones() {
        signIn()
        openTab("Şube")
        waitForText("Beşiktaş")
    }

    private fun openBranches() {
        openZones()
        click("Şubeler")
        waitForText("Moda Burger")
    }

    /** Opens Moda Burger's API dialog and waits for its stored settings. */
    private fun openApi() {
        openBranches()
        // The first "Platform API" button belongs to the first listed branch, whose stored key
        // text then confirms the load.
        click("Platform API")
        waitForText("key-r1")
    }

    @Test fun zonesListWithEachZonesMode() {
        openZones()
        waitForText("Kadıköy")
        // Kadıköy is QUEUE, Beşiktaş is AUTO: the mode's chip is selected, and the badge repeats it.
        assertEquals(1, count("Sıra + Kafa", selected = true))
        assertEquals(1, count("Teklif", selected = true))
        assertEquals(0, count("Havuz", selected = true))
        // Unselected chips count here too, so this total is larger than the single selected
        // "Teklif" chip.
        assertEquals(3, count("Teklif"))
    }

    @Test fun changeZoneAssignmentMode() {
        openZones()
        // The first "Havuz" chip is z1's, which the stored mode then confirms.
        click("Havuz")
        waitFor { zone("z1").optString("mode") == "POOL" }
        compose.waitUntil(10_000) { count("Havuz", selected = true) == 1 }
        // The other zone keeps its mode, so the change touches only the clicked zone.
        assertEquals("AUTO", zone("z2").optString("mode"))
    }

    @Test fun editZoneRule() {
        // A rule without a road factor shows the 1.0 default.
        zone("z1").getJSONObject("rule").remove("roadFactor")
        openZones()
        click("Kuralları düzenle")
        inDialog("Max Uzaklık (m)")
        // Checked before typing, while the field still shows the loaded value.
        fieldNode("Yol Faktörü").assert(hasText("1.0"))
        field("Max Uzaklık (m)", "2500")
        field("Yol Faktörü", "1.5")
        inDialog("Kaydet").performClick()
        waitFor { zone("z1").getJSONObject("rule").optInt("maxDistanceM") == 2500 }
        val rule = zone("z1").getJSONObject("rule")
        assertEquals(1.5, rule.getDouble("roadFactor"), 0.0)
        // A value the dialog did not edit keeps its stored number after the save.
        assertEquals(2, rule.getInt("maxConcurrent"))
        // The dialog's field label disappearing shows the dialog closed after a successful save.
        compose.waitUntil(10_000) { count("Max Uzaklık (m)") == 0 }
    }

    @Test fun branchList() {
        openBranches()
        waitForText("Çarşı Döner")
        waitForText("Eski Şube")
        // One inactive and two active branches; two of them sit in the Kadıköy zone.
        assertEquals(1, count("Pasif"))
        assertEquals(2, count("Aktif"))
        assertEquals(2, count("Bölge: Kadıköy"))
    }

    @Test fun openNewBranchWithRequiredName() {
        openBranches()
        click("Yeni Şube Aç")
        // The submit button stays disabled with no name, and an address alone does not enable it.
        waitForText("Şube Aç").assertIsNotEnabled()
        field("Adres", "Barbaros Blv. 1")
        waitForText("Şube Aç").assertIsNotEnabled()
        field("Şube Adı *", "Yeni Burger")
        field("Bölge ID", "z2")
        inDialog("Şube Aç").performClick()
        waitFor { server.restaurants.any { it.optString("name") == "Yeni Burger" } }
        // Takes the newest restaurant to be the last one in the list.
        val r = synchronized(server) { server.restaurants.last() }
        // The zone id is stored as typed, and a new branch is stored as active.
        assertEquals(listOf("Barbaros Blv. 1", "z2", "true"), listOf("address", "zoneId", "active").map { r.get(it).toString() })
        waitForText("Yeni Burger")
    }

    @Test fun editBranch() {
        openBranches()
        click("Düzenle")
        inDialog("Şube Düzenle")
        field("Şube Adı *", "Moda Burger Yeni")
        field("Adres", "Moda Cd. 20")
        // Picking a zone by its name in the dialog stores that zone's id, z2.
        inDialog("Beşiktaş").performScrollTo().performClick()
        // The first toggle in the dialog is the active switch; turning it off stores false, which
        // raises the "Pasif" count from 1 to 2.
        compose.onAllNodes(isToggleable() and hasAnyAncestor(isDialog()))[0].performScrollTo().performClick()
        inDialog("Kaydet").performClick()
        waitFor { restaurant("r1").optString("name") == "Moda Burger Yeni" }
        val r = restaurant("r1")
        assertEquals(listOf("Moda Cd. 20", "z2", "false"), listOf("address", "zoneId", "active").map { r.get(it).toString() })
        waitForText("Moda Burger Yeni")
        compose.waitUntil(10_000) { count("Pasif") == 2 }
    }

    @Test fun apiDialogLoadsStoredSettings() {
        openApi()
        // Each stored value shows as text inside the dialog, and the first toggle is on because
        // the stored settings are enabled.
        inDialog("55001")
        inDialog("secret-r1")
        inDialog("https://api.platform.example")
        compose.onAllNodes(isToggleable() and hasAnyAncestor(isDialog()))[0].assertIsOn()
    }

    @Test fun saveApiSettingsKeepingTheStoredCourierMode() {
        // Seeded before the dialog opens, so the dialog loads this courier mode.
        synchronized(server) { server.platformCredentials.getValue("r1/TRENDYOL").put("courierMode", "PLATFORM_COURIER") }
        openApi()
        field("API Key", "key-new")
        field("Yetkili E-posta", "ops@example.com")
        inDialog("Kaydet").performClick()
        waitForText("API anahtarları kaydedildi.")
        // Only the key and email were edited; the supplier id, the seeded courier mode and the
        // enabled flag are sent back unchanged.
        val c = credentials("r1/TRENDYOL")
        assertEquals(listOf("key-new", "ops@example.com", "55001", "PLATFORM_COURIER", "true"),
            listOf("apiKey", "executorEmail", "supplierId", "courierMode", "enabled").map { c.get(it).toString() })
    }

    @Test fun testConnectionShowsTheAnswer() {
        openApi()
        inDialog("Bağlantıyı test et").performScrollTo().performClick()
        waitForText("Bağlantı başarılı: TRENDYOL (api.platform.example)")
        // Getir's form has no API Key: its secret keys are what it is asked for.
        inDialog("Getir").performClick()
        inDialog("Bağlantıyı test et") // enabled again once Getir's (blank) settings have loaded
        // Gives each secret field its own value so both are filled before the test.
        listOf("App Secret Key", "Restaurant Secret Key").forEach { field(it, "s-$it") }
        field("Özel API Adresi (isteğe bağlı)", "https://getir.example")
        inDialog("Bağlantıyı test et").performScrollTo().performClick()
        waitForText("Bağlantı başarılı: GETIR (getir.example)")
    }

    @Test fun pullOrdersNow() {
        openApi()
        inDialog("Siparişleri çek").performScrollTo().performClick()
        // The count in the message matches the one order the assertion then finds stored for r1.
        waitForText("1 sipariş çekildi.")
        assertTrue(synchronized(server) { server.orders.any { it.optString("orderCode") == "TY-5001" && it.optString("restaurantId") == "r1" } })
    }

    // -- Rules the jobs rest on --

    @Test fun zoneRuleNumberChecks() {
        openZones()
        click("Kuralları düzenle")
        inDialog("Max Uzaklık (m)")
        // The server refuses a negative limit: the dialog stays with its message and nothing changes.
        field("Max Uzaklık (m)", "-5")
        // A negative limit is refused and the refusal message is shown.
        inDialog("Kaydet").performClick()
        waitForText("maxDistanceM geçersiz")
        // The stored limit is still its seeded 3000 after the refusal.
        assertEquals(3000, zone("z1").getJSONObject("rule").getInt("maxDistanceM"))
        // A non-number limit is sent as 0, and a road factor that is not a finite number as 1.0.
        field("Max Uzaklık (m)", "çok")
        // "NaN" is text that does not parse to a finite number, so the road factor falls back to
        // 1.0.
        field("Yol Faktörü", "NaN")
        inDialog("Kaydet").performClick()
        waitFor { zone("z1").getJSONObject("rule").getInt("maxDistanceM") == 0 }
        assertEquals(1.0, zone("z1").getJSONObject("rule").getDouble("roadFactor"), 0.0)
    }

    @Test fun zoneModeFailureShowsAndTheListReloads() {
        openZones()
        // The zone is removed after the list has loaded, so the app still shows it and sends the
        // change for an id the server no longer has.
        synchronized(server) { server.zones.removeAll { it.optString("id") == "z1" } }
        click("Havuz")
        waitForText("Bölge bulunamadı")
        // After the failure the list reloads without the removed zone.
        compose.waitUntil(10_000) { count("Kadıköy") == 0 }
    }

    @Test fun branchDialogsShowServerRefusals() {
        openBranches()
        click("Yeni Şube Aç")
        field("Şube Adı *", "Hatalı Şube")
        // No zone has the id z9, so the server refuses and nothing named "Hatalı Şube" is stored.
        field("Bölge ID", "z9")
        inDialog("Şube Aç").performClick()
        waitForText("Bölge bulunamadı")
        assertFalse(synchronized(server) { server.restaurants.any { it.optString("name") == "Hatalı Şube" } })
    }

    @Test fun apiDialogPlatformsAndFailures() {
        openApi()
        // Another platform loads its own (here: no) settings and shows its own fields.
        inDialog("Getir").performClick()
        inDialog("App Secret Key")
        // The first platform's key disappearing shows the fields were reloaded for the newly
        // chosen platform rather than kept.
        compose.waitUntil(10_000) { count("key-r1") == 0 }
        inDialog("Trendyol").performClick()
        waitForText("key-r1")
        // Without an address the stand-in refuses the test, and the failure is shown.
        field("Özel API Adresi (isteğe bağlı)", "")
        // The base URL field was emptied just before, so the test request goes without an address.
        inDialog("Bağlantıyı test et").performScrollTo().performClick()
        waitForText("Eksik alan: baseUrl")
        // A second pull finds nothing new.
        inDialog("Siparişleri çek").performScrollTo().performClick()
        waitForText("1 sipariş çekildi.")
        // The second pull finds no new order, so it shows the plain completion message instead of
        // a count.
        inDialog("Siparişleri çek").performScrollTo().performClick()
        waitForText("Sipariş kontrolü tamamlandı.")
    }

    @Test fun pullOnClosedPlatformShowsTheRefusal() {
        openBranches()
        // Index 1 is the second branch's API button; pulling for that branch is refused because
        // its platform connection is not open.
        compose.onAllNodes(hasText("Platform API"))[1].performScrollTo().performClick()
        inDialog("Siparişleri çek").performScrollTo().performClick()
        waitForText("Bu platform bağlantısı açık değil")
    }
}
