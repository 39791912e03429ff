/*
 * Draws the signed-in shell but keeps no selection of its own. The caller holds the index, and
 * taps are reported through onSelectedTabChange. The top bar shows the app title small above the
 * current tab's title, followed by the caller's topBar actions and a logout button. Each tab's
 * content receives the Scaffold's inner padding and must apply it, as ScreenBody does, to stay
 * clear of both bars.
 */
package app.braranor.panel.core

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/** The app flavours; the manager panel is YONETICI. */
enum class PanelRole { YONETICI }

/** One tab: its long [title] for the top bar, its short [label] and [icon] for the tab bar. */
class PanelTab(
    val title: String,
    val label: String,
    val icon: ImageVector,
    val content: @Composable (PaddingValues) -> Unit,
)

/** The signed-in shell: top bar, tab bar and the selected tab's screen. The caller keeps the index. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PanelScaffold(
    title: String,
    tabs: List<PanelTab>,
    onLogout: () -> Unit,
    selectedIndex: Int,
    topBar: @Composable () -> Unit = {},
    onSelectedTabChange: (Int) -> Unit,
) {
    // An index outside the list gives null, for example 3 with three tabs. Then there is no tab
    // title, the body is empty and no tab is marked.
    val current = tabs.getOrNull(selectedIndex)
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(title, style = MaterialTheme.typography.labelSmall, maxLines = 1)
                        if (current != null) Text(current.title, style = MaterialTheme.typography.titleMedium, maxLines = 1)
                    }
                },
                actions = {
                    topBar()
                    IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Çıkış yap") }
                },
            )
        },
        bottomBar = {
            NavigationBar {
                // Each item reports its own index. The highlight moves only when the caller passes
                // that index back as selectedIndex.
                tabs.forEachIndexed { index, tab ->
                    NavigationBarItem(
                        selected = index == selectedIndex,
                        onClick = { onSelectedTabChange(index) },
                        icon = { Icon(tab.icon, contentDescription = null) },
                        label = { Text(tab.label, style = MaterialTheme.typography.labelSmall, maxLines = 1) },
                    )
                }
            }
        },
    ) { innerPadding ->
        current?.content?.invoke(innerPadding)
    }
}
