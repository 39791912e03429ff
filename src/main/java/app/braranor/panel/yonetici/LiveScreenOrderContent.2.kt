package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.OrderCodeBadge
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.assignmentModeLabel
import app.braranor.panel.core.money
import app.braranor.panel.core.paymentTypeLabel
import app.braranor.panel.core.shortTime
import app.braranor.panel.core.tabularText

/**
 * Card body for one live order; it only reads order and refreshing and writes assignOrder.
 */
@Composable
private fun LiveScreenOrderContent(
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
            // The weighted spacer takes the free width, pushing the payment label and amount to
            // the right edge of the row.
            Spacer(Modifier.weight(1f))
            Text(
                order.receiptPaymentType.paymentTypeLabel(),
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1
            )
            Text(
                order.amountKurus.money(),
                style = tabularText,
                maxLines = 1
            )
        }
        // "Restoran" is shown when restaurantName is null; long names are cut to one line with an
        // ellipsis.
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
        // Uses createdAt when orderedAt is null.
        Text(
            "Sipariş ${(order.orderedAt ?: order.createdAt).shortTime()} · ${order.assignmentMode.assignmentModeLabel()}",
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Disabled while refreshing.value is true. A click only records the order in assignOrder;
        // the assignment itself happens elsewhere.
        SecondaryButton("Kurye ata", !refreshing.value, Modifier.fillMaxWidth()) {
            assignOrder.value = order
        }
    }
}
