package app.braranor.panel

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/** Start of the app: shows the root lambda held in ComposableSingletons.kt (PanelRoot, then ManagerApp). */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = ComposableSingletons.root)
    }
}
