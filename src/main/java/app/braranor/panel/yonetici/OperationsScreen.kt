package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.FilterRow
import app.braranor.panel.core.SessionStore

/**
 * The Operasyon tab: the live dispatch screen and the orders screen as two sections, live first.
 * [onSection] gets the Ekip & Onay section that the pending-approvals card opens.
 */
@Composable
fun OperationsScreen(repository: ManagerRepository, padding: PaddingValues, sessionStore: SessionStore, onSection: (String) -> Unit) {
    var section by rememberSaveable { mutableStateOf("LIVE") }
    Column(Modifier.fillMaxSize().padding(padding)) {
        FilterRow(options = listOf("LIVE" to "Canlı", "ORDERS" to "Siparişler"), selected = section, onSelect = { section = it })
        // Each section pads itself, so it gets no padding of its own here.
        if (section == "LIVE") LiveScreen(repository, PaddingValues(0.dp), onSection)
        else OrdersScreen(repository, PaddingValues(0.dp))
    }
}
