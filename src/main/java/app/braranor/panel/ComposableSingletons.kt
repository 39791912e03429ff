package app.braranor.panel

import androidx.compose.runtime.Composable
import app.braranor.panel.core.ApiClient
import app.braranor.panel.core.PanelRoot
import app.braranor.panel.core.Session
import app.braranor.panel.yonetici.ManagerApp

/**
 * Each lambda is stored once in this object, so every composition gets the same function instances
 * instead of building new ones.
 */
object ComposableSingletons {
    // Signed-in content: the manager app for the current session's user.
    internal val signedInContent: @Composable (ApiClient, () -> Unit) -> Unit = { api, logout ->
        val session: Session? = api.session.value
        val userId = session?.userId
        ManagerApp(api, userId ?: "", logout)
    }

    // Root of the activity: the panel shell wrapping the manager app.
    internal val root: @Composable () -> Unit = {
        PanelRoot("ivmo Y\u00f6netim", signedInContent)
    }
}
