package app.braranor.panel

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import panelapi.PanelApiServer

/** Starts the panel API stand-in on a free loopback port and points the app's setting at it. */
class StandInRule : ExternalResource() {
    lateinit var server: PanelApiServer
    override fun before() {
        server = PanelApiServer().start()
        System.setProperty("panel.baseUrl", server.baseUrl)
    }
    override fun after() {
        server.stop()
        System.clearProperty("panel.baseUrl")
    }
}

/** MainActivity under Robolectric against the stand-in, with helpers that act as the user. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    val server: PanelApiServer get() = standIn.server

    /** Waits until a node with this text (or containing it, with [substring]) shows. */
    fun waitForText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000): SemanticsNodeInteraction {
        compose.waitUntil(timeoutMillis) {
            compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()
        }
        waitUntilLoaded()
        return compose.onAllNodes(hasText(text, substring))[0]
    }

    /** Waits until no loading indicator shows, so the buttons that loading disables are enabled again. */
    fun waitUntilLoaded() = compose.waitUntil(10_000) {
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty()
    }

    /** Signs in through the form, as a user does. */
    fun fillSignIn(login: String, password: String) {
        compose.onNodeWithText("Kullanıcı adı veya telefon").performTextInput(login)
        compose.onNodeWithText("Şifre").performTextInput(password)
        compose.onNodeWithText("Giriş yap").performClick()
    }

    /** Signs in and waits for the tab bar. */
    fun signIn(login: String = "yonetici", password: String = "Yonetici.2024") {
        fillSignIn(login, password)
        waitForText("Operasyon")
    }

    /** Chooses a tab by its label in the tab bar. */
    fun openTab(label: String) {
        compose.onNode(hasText(label) and hasClickAction()).performClick()
        compose.waitForIdle()
    }
}
