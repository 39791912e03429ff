/*
 * Renders order cards for the manager's live screen in Compose. LiveScreenOrderContent shows the
 * order code, status, amount, restaurant, assigned courier and address. For assigned orders it
 * also offers a button that passes every screen state holder to unassignOrderLaunch.
 * OrderPanelContent shows a card for choosing a courier, and its button only stores the order in
 * assignOrder for other code to act on. Both buttons are disabled while the shared refreshing flag
 * is true, so no new action can start during a refresh.
 */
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
import app.braranor.panel.core.assignmentModeLabel
import app.braranor.panel.core.money
import app.braranor.panel.core.orderStatus
import app.braranor.panel.core.paymentTypeLabel
import app.braranor.panel.core.shortTime
import app.braranor.panel.core.tabularText

import kotlinx.coroutines.CoroutineScope

/**
 * Reads current only for the courier lookup. The other MutableState parameters are only forwarded
 * to unassignOrderLaunch, which receives them together with the refreshing flag.
 */
@Composable
internal fun LiveScreenOrderContent(
    order: Order,
    scope: CoroutineScope,
    repository: ManagerRepository,
    context: Context,
    current: ManagerRepository.LiveData,
    refreshingState: MutableState<Boolean>,
    dataState: MutableState<ManagerRepository.LiveData?>,
    opsLive: MutableState<OpsLiveSummary?>,
    pendingApprovals: MutableState<PendingApprovalsCount?>,
    error: MutableState<String?>,
    zonesState: MutableState<List<ZoneOption>>,
    previousAlerts: MutableState<ManagerAlertSnapshot?>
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
            StatusBadge(orderStatus(order.status), order.status)
            // The weighted spacer takes the leftover width, which pushes the amount to the row's
            // right edge.
            Spacer(modifier = Modifier.weight(1f))
            Text(money(order.amountKurus), maxLines = 1, style = tabularText)
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null restaurantName falls back to the literal "Restoran". The weight lets the name
            // use whatever width the unweighted courier text leaves, and the name is ellipsized
            // there.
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
        // The address may wrap to a second line before it is cut with an ellipsis.
        Text(
            order.address.display,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
        // The match is an exact, case-sensitive string comparison, so the button appears only for
        // status "ASSIGNED".
        if (order.status == "ASSIGNED") {
            // The lambda is rebuilt only when scope, repository, order or context changes. The
            // MutableState holders it captures are the same objects across recompositions, so they
            // need no key.
            val removeAssignment = remember(scope, repository, order, context) {
                {
                    // Setting refreshing first disables the button on the next recomposition,
                    // which blocks a second tap while the request is running.
                    refreshingState.value = true
                    // Clears any earlier error message so it isn't shown next to the new attempt.
                    error.value = null
                    // unassignOrderLaunch returns a function, and the trailing () calls it
                    // immediately inside this click handler.
                    unassignOrderLaunch(
                        scope, repository, order, refreshingState, dataState, opsLive, pendingApprovals, error, zonesState,
                        previousAlerts, context,
                    )()
                }
            }
            SecondaryButton("Atamayı kaldır", !refreshingState.value, Modifier.fillMaxWidth(), removeAssignment)
        }
    }
}

/**
 * Shows one order awaiting courier selection, with payment type, amount, restaurant, address, time
 * and assignment mode.
 */
@Composable
internal fun OrderPanelContent(
    order: Order,
    refreshing: MutableState<Boolean>,
    assignOrder: MutableState<Order?>
) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            OrderCodeBadge(order.orderCode)
            Spacer(Modifier.weight(1f))
            Text(
                paymentTypeLabel(order.receiptPaymentType),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1
            )
            Text(
                money(order.amountKurus),
                style = tabularText,
                maxLines = 1
            )
        }
        Text(
            order.restaurantName ?: "Restoran",
            style = MaterialTheme.typography.titleSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            order.address.display,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
        // When orderedAt is null, createdAt supplies the time shown.
        Text(
            "Sipariş ${shortTime(order.orderedAt ?: order.createdAt)} · ${assignmentModeLabel(order.assignmentMode)}",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The click only stores this order in assignOrder. Any assignment work is left to code
        // observing that state.
        SecondaryButton("Kurye ata", !refreshing.value, Modifier.fillMaxWidth()) {
            assignOrder.value = order
        }
    }
}
