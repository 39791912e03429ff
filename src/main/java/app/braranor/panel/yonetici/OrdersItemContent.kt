/*
 * Draws one clickable order card in a lazy list by looking up the order at the given index in
 * items. The card shows the code, status, amount, restaurant, address, creation time and courier
 * label. A click writes that order into the shared selected state. The couriers state is read on
 * each composition, so the courier label is redrawn whenever that state changes.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.OrderCodeBadge
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dateTime
import app.braranor.panel.core.money
import app.braranor.panel.core.orderStatus
import app.braranor.panel.core.tabularText

import kotlin.Pair

/**
 * The caller owns both MutableState objects: this class only writes selected and only reads
 * couriers, so the caller sees the changes.
 */
internal class OrdersItemContent(
    private val items: List<Order>,
    private val selected: MutableState<Order?>,
    private val couriers: MutableState<List<Pair<CourierUser, TrackingCourier?>>?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, otherwise the lookup throws IndexOutOfBoundsException.
        val order = items[index]

        // Keyed on order, the same lambda is kept across recompositions while the row's order is
        // unchanged; when another order appears at this index, a new lambda capturing it is made.
        val onClick = remember(order) { { selected.value = order } }
        PanelCard(onClick = onClick) {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OrderCodeBadge(order.orderCode)
                    StatusBadge(orderStatus(order.status), order.status)
                    // The weighted spacer takes all leftover width, which pushes the amount to the
                    // right edge of the row.
                    Spacer(Modifier.weight(1f))
                    Text(money(order.amountKurus), style = tabularText, maxLines = 1)
                }
                // A null restaurantName falls back to the literal "Restoran"; long names are cut
                // to one line with an ellipsis.
                Text(
                    order.restaurantName ?: "Restoran",
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    order.address.display,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // weight(1f) gives the date all space the courier label does not need, so a
                    // long date is ellipsized before the courier name is.
                    Text(
                        dateTime(order.createdAt),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Reading couriers.value inside composition makes this card recompose when the
                    // courier list changes; a null list is passed on as empty.
                    val currentCouriers = couriers.value
                    val courierLabel = courierName(order.courierId, currentCouriers ?: emptyList())
                    Text(
                        courierLabel,
                        style = MaterialTheme.typography.labelMedium,
                        color = if (order.courierId == null) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.primary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
