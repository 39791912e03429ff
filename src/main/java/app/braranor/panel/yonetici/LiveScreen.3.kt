package app.braranor.panel.yonetici

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.panelStatusColors

// Live operations summary row; the last cell shows today's deliveries when given, otherwise the waiting count.
@Composable
private fun OpsSummaryContent(
    summary: OpsLiveSummary?,
    available: Int,
    onTheWay: Int,
    onBreak: Int,
    deliveredTodayFallback: Int?,
    data: ManagerRepository.LiveData,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth(),
        ) {
            OpsMetricCell("Müsait", available.toString(), available > 0, Modifier.weight(1f))
            OpsMetricCell("Yolda", onTheWay.toString(), onTheWay > 0, Modifier.weight(1f))
            // The break count is never highlighted, whatever its value.
            OpsMetricCell("Mola", onBreak.toString(), false, Modifier.weight(1f))
            // Label and value switch together, so a non-null fallback of 0 still shows "Teslim"
            // with 0 rather than falling back to the waiting count; the cell is highlighted only
            // when the shown number is above zero.
            OpsMetricCell(
                if (deliveredTodayFallback != null) "Teslim" else "Bekleyen",
                (deliveredTodayFallback ?: data.waiting.size).toString(),
                (deliveredTodayFallback ?: data.waiting.size) > 0,
                Modifier.weight(1f),
            )
        }
        // The hint appears only while no live summary has arrived.
        if (summary == null) {
            Text(
                "Canlı özet ucu (/ops/live) sunucuda aktif olunca gecikme ve günlük teslim detayları otomatik açılır.",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

// Warning card listing up to three delayed orders.
@Composable
private fun LazyItemScope.DelayedOrdersItem(delayedCount: Int, summary: OpsLiveSummary?) {
    val colors = panelStatusColors
    // The first padding sits outside the clip as a margin; the last one, after the background,
    // pads the content inside the coloured card.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(colors.warning)
            .padding(14.dp),
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                "Geciken paketler ($delayedCount)",
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
                color = colors.onWarning,
            )
            // A null summary or empty list gives nothing to show, and at most three orders are
            // listed even when delayedCount is larger.
            val shown = summary?.delayedOrders.orEmpty().take(3)
            if (shown.isNotEmpty()) {
                shown.forEach { order ->
                    Text(
                        "#${order.orderCode} · ${order.restaurantName ?: "Şube"} · ${order.delayMinutes} dk",
                        style = MaterialTheme.typography.bodySmall,
                        color = colors.onWarning,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            } else {
                // Without order details, this generic text stands in, so the card still appears
                // whenever the caller passes a delayed count.
                Text(
                    "45 dakikayı geçen bekleyen paket var; kurye atamasını kontrol et.",
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.onWarning,
                )
            }
        }
    }
}
