/*
 * Renders one clickable row per courier in a lazy list for an order's detail view, pairing each
 * courier with optional live tracking data. The row shows the name, active package count and a
 * duty badge, and a tap passes the row's courier and the shared state holders to AssignAction.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dutyStatus

import kotlinx.coroutines.CoroutineScope

class OrderDetailItemContent(
    private val items: List<Pair<CourierUser, TrackingCourier?>>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val loading: MutableState<Boolean>,
    private val order: MutableState<Order>,
    private val assignOpen: MutableState<Boolean>,
    private val error: MutableState<String?>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items or this throws; live is null when the courier has no
        // tracking entry.
        val (u, live) = items[index]
        Row(
            Modifier.fillMaxWidth().clickable { 
                // A fresh AssignAction is built on each click and invoked at once, capturing this
                // row's courier.
                AssignAction(scope, loading, repository, u, order, assignOpen, error)() 
            }.padding(vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(u.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // With no tracking data the count falls back to 0, giving "0 aktif paket".
                Text("${live?.activeOrders ?: 0} aktif paket", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Missing duty defaults to OFFLINE for both the badge status and its label.
            StatusBadge(dutyStatus(live?.duty ?: "OFFLINE"), live?.duty ?: "OFFLINE")
        }
    }
}
