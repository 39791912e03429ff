/*
 * Covers sign-in and the shell around the tabs, running MainActivity against the test server.
 * Tests check three things: what the screen shows, what SessionStore keeps on the device, and what
 * the server accepts afterwards. Sign-in goes through fillSignIn or signIn. Session state is
 * checked by loading SessionStore with the application context after each step.
 */
package app.braranor.panel

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import app.braranor.panel.core.PanelSound
import app.braranor.panel.core.SessionStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import panelapi.PanelApiServer

/** Sign-in and the app shell (PanelRoot, PanelScaffold, the sound and account dialog), run from MainActivity. */
class SignInTest : AppTestBase() {
    /**
     * A getter, so each access fetches the application context again rather than keeping one from
     * construction.
     */
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * Counts clickable nodes whose whole text is one of the five tab labels, so each tab counts
     * once.
     */
    private fun tabCount() = compose.onAllNodes(hasClickAction() and (hasText("Operasyon") or hasText("Kurye") or
        hasText("Şube") or hasText("Ekip") or hasText("Mesajlar"))).fetchSemanticsNodes().size

    @Test fun startWithoutSessionShowsSignInForm() {
        compose.onNodeWithText("Kullanıcı adı veya telefon").assertIsDisplayed()
        compose.onNodeWithText("Giriş yap").assertIsDisplayed()
    }

    @Test fun signInShowsTabsAndWrongPasswordShowsServerMessage() {
        // With empty fields, the server's own error text is shown.
        compose.onNodeWithText("Giriş yap").performClick()
        waitForText("login gerekli")
        fillSignIn("yonetici", "yanlis")
        waitForText("Kullanıcı adı veya şifre hatalı")
        compose.onNodeWithText("Şifre").performTextReplacement("Yonetici.2024")
        compose.onNodeWithText("Giriş yap").performClick()
        waitForText("Operasyon")
        // The stored session carries the login that succeeded.
        assertEquals("yonetici", SessionStore(context).load()?.login)
    }

    @Test fun twoFactorAsksForCodeAndShowsSetupSecret() {
        fillSignIn("guvenli", "Guvenli.2024")
        val secret = server.totpSecret("guvenli")
        // The setup secret the server generates for this account must be shown on the form.
        waitForText(secret)
        // No app here opens otpauth links: the tap leaves the form with its secret.
        shadowOf(context as Application).checkActivities(true)
        compose.onNodeWithText("Doğrulama uygulamasında aç").performClick()
        compose.onNodeWithText(secret).assertIsDisplayed()
        // Shifting the real code by 500000 modulo 1000000 always gives a different six-digit code:
        // 123456 becomes 623456 and 700000 becomes 200000, and padStart keeps the leading zeros.
        val wrong = ((PanelApiServer.totp(secret).toInt() + 500_000) % 1_000_000).toString().padStart(6, '0')
        compose.onNodeWithText("Doğrulama kodu").performTextInput(wrong)
        compose.onNodeWithText("Doğrula").performClick()
        waitForText("Doğrulama kodu hatalı")
        // The current valid code must be accepted, which leads to the tabs.
        compose.onNodeWithText("Doğrulama kodu").performTextReplacement(PanelApiServer.totp(secret))
        compose.onNodeWithText("Doğrula").performClick()
        waitForText("Operasyon")
    }

    @Test fun courierAccountIsRefusedAndNothingStored() {
        fillSignIn("05321110001", "Kurye.2024")
        waitForText("Bu uygulama bu hesap türü için değil.")
        // A refused account type leaves no session stored.
        assertNull(SessionStore(context).load())
    }

    @Test fun forcedPasswordChangeThenNewPasswordWorks() {
        fillSignIn("yeni", "Gecici.2024")
        waitForText("Devam etmek için şifreni değiştirmelisin.")
        compose.onNodeWithText("Mevcut şifre").performTextInput("Gecici.2024")
        compose.onNodeWithText("Yeni şifre").performTextInput("Kalici.2024")
        compose.onNodeWithText("Şifreyi değiştir").performClick()
        waitForText("Şifren değişti, yeni şifrenle giriş yap")
        // Signing in with the new password must succeed after the change.
        signIn("yeni", "Kalici.2024")
        compose.onNodeWithContentDescription("Çıkış yap").performClick()
        waitForText("Giriş yap")
        // The notice after the password change is gone once the user signs out.
        compose.onNodeWithText("Şifren değişti, yeni şifrenle giriş yap").assertDoesNotExist()
    }

    @Test fun storedSessionSurvivesRestartUntilRevoked() {
        signIn()
        // Recreating the activity must bring back the tabs from the stored session without signing
        // in again.
        compose.activityRule.scenario.recreate()
        waitForText("Operasyon")
        // Revokes the stored user's sessions on the server, so the next start must fail to restore
        // the session and clear it.
        synchronized(server) { server.revokeSessions(SessionStore(context).load()!!.userId) }
        compose.activityRule.scenario.recreate()
        waitForText("Giriş yap")
        assertNull(SessionStore(context).load())
    }

    @Test fun managerSeesFiveTabsDispatcherThreeAndRoleBadge() {
        signIn()
        compose.onNodeWithText("Yönetici").assertIsDisplayed()
        assertEquals(5, tabCount())
        openTab("Kurye")
        compose.onNodeWithText("Kurye & Vardiya").assertIsDisplayed()
        compose.onNodeWithContentDescription("Çıkış yap").performClick()
        waitForText("Giriş yap")
        signIn("sef", "Sefim.2024")
        compose.onNodeWithText("Kurye Şefi").assertIsDisplayed()
        // The dispatcher role label shows, with three of the five tabs.
        assertEquals(3, tabCount())
    }

    @Test fun soundSwitchIsStoredAndSignOutCallsServer() {
        signIn()
        // Kept before signing out, to prove afterwards that the server no longer accepts this
        // refresh token.
        val refreshToken = SessionStore(context).load()!!.refreshToken
        compose.onNodeWithContentDescription("Ses ve hesap ayarları").performClick()
        // Assumes the settings dialog holds exactly one toggleable node, the sound switch.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Kapat").performClick()
        // The choice is read from PanelSound after the dialog closes, so it was stored rather than
        // only shown.
        assertFalse(PanelSound.isEnabled(context))
        compose.onNodeWithContentDescription("Ses ve hesap ayarları").performClick()
        compose.onNode(isToggleable()).assertIsOff()
        compose.onNodeWithText("Çıkış yap").performClick()
        waitForText("Giriş yap")
        assertNull(SessionStore(context).load())
        val refresh = Request.Builder().url(server.baseUrl + "/auth/refresh")
            .post(JSONObject().put("refreshToken", refreshToken).toString().toRequestBody("application/json".toMediaType())).build()
        // A direct call to the refresh endpoint with the old token gets 401, so sign-out revoked
        // it on the server as well as clearing the device.
        assertEquals(401, OkHttpClient().newCall(refresh).execute().use { it.code })
    }
}
