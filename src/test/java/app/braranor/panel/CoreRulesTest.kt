/*
 * Covers two layers. ApiClientTest runs ApiClient, with a SessionStore over the Robolectric
 * application context, against PanelApiServer started fresh for each test by StandInRule. It
 * changes the server's token lifetime or user data between calls to reach the refresh and
 * forced-password branches. CoreRulesTest calls the formatting, JSON and alert helpers directly,
 * with no server or UI, and checks their outputs for exact inputs.
 */
package app.braranor.panel

import androidx.test.core.app.ApplicationProvider
import app.braranor.panel.core.ApiClient
import app.braranor.panel.core.ApiResult
import app.braranor.panel.core.ManagerAlertSnapshot
import app.braranor.panel.core.PanelCue
import app.braranor.panel.core.PanelSound
import app.braranor.panel.core.SessionStore
import app.braranor.panel.core.dateTime
import app.braranor.panel.core.dayCodeLabel
import app.braranor.panel.core.money
import app.braranor.panel.core.optionalText
import app.braranor.panel.core.orderStatus
import app.braranor.panel.core.putOptional
import app.braranor.panel.core.relativeAge
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ApiClient's rules against the stand-in: refresh and retry, the forced password change flag. */
@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * The rule starts the server and sets panel.baseUrl before each test and clears it afterward.
     */
    @get:Rule val standIn = StandInRule()
    /**
     * Lazy, so the client is built on first use inside a test, after the rule has set the base URL
     * property.
     */
    private val api by lazy { ApiClient(SessionStore(ApplicationProvider.getApplicationContext())) }

    @Test fun expiredAccessTokenIsRefreshedOnceThenRetried() = runBlocking {
        // Tokens that expire at once: the one retry also gets 401, which is returned as is.
        standIn.server.accessTokenTtlMillis = 0
        api.login("yonetici", "Yonetici.2024")
        val firstRefreshToken = api.session.value!!.refreshToken
        // The 5 ms pause lets the zero-lifetime token expire before the next call.
        Thread.sleep(5)
        // The 401 comes back to the caller, yet the client stays logged in rather than dropping
        // the session.
        assertEquals(401, api.call("GET", "/zones").status)
        assertTrue(api.loggedIn)
        standIn.server.accessTokenTtlMillis = 60_000
        assertTrue(api.call("GET", "/zones").ok)
        // With a normal lifetime restored, the call succeeds after a refresh, and the refresh
        // token has changed since login.
        assertNotEquals(firstRefreshToken, api.session.value!!.refreshToken)
    }

    @Test fun passwordChangeRequiredFlagsTheStoredSession() = runBlocking {
        api.login("yonetici", "Yonetici.2024")
        // The flag is set on the server's user after login, so only the next call can see it.
        synchronized(standIn.server) { standIn.server.users.first { it.getString("login") == "yonetici" }.put("mustChangePassword", true) }
        assertEquals(403, api.call("GET", "/zones").status)
        assertTrue(api.session.value!!.mustChangePassword)
        // A fresh SessionStore reads the flag back from storage, so it was persisted as well as
        // held in memory.
        assertTrue(SessionStore(ApplicationProvider.getApplicationContext()).load()!!.mustChangePassword)
    }
}

/** The formatters, labels, JSON helpers and alert cues that the screens rest on. */
class CoreRulesTest {
    @Test fun apiResultBodiesAndMessages() {
        // A non-JSON body gives an empty object, and an object body asked for as an array gives an
        // empty array, not an exception.
        assertEquals(0, ApiResult(502, "<html>").obj().length())
        assertEquals(0, ApiResult(200, "{}").arr().length())
        assertEquals("Kayıt yok", ApiResult(404, """{"message":"Kayıt yok"}""").message())
        // A null status with the timeout marker and one with an empty body produce different
        // messages.
        assertNotEquals(ApiResult(null, "__TIMEOUT__").message(), ApiResult(null, "").message())
    }

    @Test fun jsonHelpersTreatNullAndBlankAsMissing() {
        val o = JSONObject().put("a", JSONObject.NULL).put("b", " ").put("c", "x")
        assertEquals(listOf(null, null, "x"), listOf("a", "b", "c").map { o.optionalText(it) })
        // putOptional skips blank and null values but keeps a non-blank value exactly, trailing
        // space included.
        assertEquals("""{"c":"x "}""", JSONObject().putOptional("b", " ").putOptional("c", "x ").putOptional("d", null).toString())
    }

    @Test fun moneyDatesAndLabels() {
        // Amounts are in hundredths: 125050 becomes 1250 lira 50, with a dot for thousands and a
        // comma for decimals; a minus sign goes before the currency sign.
        assertEquals("₺1.250,50", money(125_050))
        assertEquals("-₺12,05", money(-1_205))
        // Unparseable text comes back unchanged, while an empty string becomes a dash.
        assertEquals("dün", dateTime("dün"))
        assertEquals("—", dateTime(""))
        assertEquals("Yolda", orderStatus("PICKED_UP"))
        assertEquals("UNKNOWN", orderStatus("UNKNOWN"))
        assertEquals(listOf("Pzt", "Paz"), listOf("MON", "SUNDAY").map(::dayCodeLabel))
        assertEquals("konum yok", relativeAge(null))
        // Takes epoch seconds: 300 seconds ago reads as five minutes.
        assertEquals("5 dk önce", relativeAge(System.currentTimeMillis() / 1000 - 300))
    }

    @Test fun cuesOnlyForCountsThatRose() {
        val before = ManagerAlertSnapshot(delayedOrders = 1, newApplications = 2, pendingDocuments = 3, pendingCash = 4)
        // With no earlier snapshot there is nothing to compare, so no cue fires.
        assertEquals(emptyList<PanelCue>(), PanelSound.detectManagerTransitions(null, before))
        // Delayed orders rose from 1 to 2 and cash from 4 to 5; applications fell and documents
        // stayed the same, so only two cues fire, delayed first.
        assertEquals(
            listOf(PanelCue.MGR_DELAYED, PanelCue.MGR_CASH),
            PanelSound.detectManagerTransitions(before, before.copy(delayedOrders = 2, newApplications = 1, pendingCash = 5)),
        )
    }
}
