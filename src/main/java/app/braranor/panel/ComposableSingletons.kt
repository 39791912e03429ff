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
object `ComposableSingletons$MainActivityKt` {
    // Signed-in content: the manager app for the current session's user.
    internal val `lambda$1456742693`: @Composable (ApiClient, () -> Unit) -> Unit = { api, logout ->
        val session: Session? = api.session.value
        val userId = session?.userId
        ManagerApp(api, userId ?: "", logout)
    }

    // Root of the activity: the panel shell wrapping the manager app.
    internal val `lambda$2140821136`: @Composable () -> Unit = {
        PanelRoot("ivmo Y\u00f6netim", `lambda$1456742693`)
    }
}
