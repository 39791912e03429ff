package app.braranor.panel.yonetici

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.ManagerAlertSnapshot
import app.braranor.panel.core.OrderCodeBadge
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.money
import app.braranor.panel.core.orderStatus
import app.braranor.panel.core.tabularText

import kotlin.coroutines.cancellation.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LiveScreenOrderContent(
    order: Order,
    scope: CoroutineScope,
    repository: ManagerRepository,
    context: Context,
    current: ManagerRepository.LiveData,
    refreshingState: MutableState<Boolean>,
    dataState: MutableState<ManagerRepository.LiveData>,
    opsLiveState: MutableState<OpsLiveSummary>,
    pendingApprovalsState: MutableState<PendingApprovalsCount>,
    errorState: MutableState<String>,
    zonesState: MutableState<List<ZoneOption>>,
    previousAlertsState: MutableState<ManagerAlertSnapshot>
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OrderCodeBadge(order.orderCode)
            StatusBadge(order.status.orderStatus(), order.status)
            Spacer(modifier = Modifier.weight(1f))
            Text(order.amountKurus.money(), maxLines = 1, style = tabularText)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                order.restaurantName ?: "Restoran",
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Name of the courier the order is assigned to, if it is in the live list
            Text(
                current.couriers.firstOrNull { it.id == order.courierId }?.name ?: "Kurye",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        Text(
            order.address.display,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // Removing an assignment is offered only for orders in ASSIGNED status.
        if (order.status == "ASSIGNED") {
            // Rebuilt only when scope, repository, order or context change; the state holders are
            // read when the lambda runs.
            val removeAssignment = remember(scope, repository, order, context) {
                {
                    // Disables the button until the request finishes, so the removal cannot be
                    // sent twice; it is reset after both success and failure.
                    refreshingState.value = true
                    errorState.value = ""
                    scope.launch {
                        repository.removeAssignment(order.id).onSuccess {
                            // A failed reload is tolerated: the assignment is already removed, and
                            // the previous live data simply stays on screen.
                            val newData = runCatching { repository.loadLiveData() }.getOrNull()
                            opsLiveState.value = repository.loadOpsLiveSummary()
                            pendingApprovalsState.value = repository.loadPendingApprovalsCount()
                            if (newData != null) {
                                val snapshot = newData.toManagerAlertSnapshot()
                                dataState.value = newData
                                zonesState.value = newData.zones.map { ZoneOption(it.id, it.name) }
                                // The old snapshot is read before being overwritten, so the
                                // notification compares the previous alerts with the new ones.
                                val oldSnapshot = previousAlertsState.value
                                previousAlertsState.value = snapshot
                                notifyManagerAlertDiff(context, oldSnapshot, snapshot)
                            }
                        }.onFailure {
                            // Result-returning calls can capture coroutine cancellation, so it is
                            // rethrown here; otherwise a cancelled scope would show up as an error
                            // message.
                            if (it is CancellationException) throw it
                            errorState.value = it.message ?: "Atamayı kaldırırken hata oluştu."
                        }
                        refreshingState.value = false
                    }
                    // Returns Unit so the lambda is () -> Unit for the button, not the Job that
                    // launch returns.
                    Unit
                }
            }
            SecondaryButton("Atamayı kaldır", !refreshingState.value, Modifier.fillMaxWidth(), removeAssignment)
        }
    }
}
