/*
 * Adds one card per invoice to a lazy list. The public extension hands each card's body to the
 * private composable of the same name.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.money

internal fun LazyListScope.InvoiceContent(invoices: List<InvoiceItem>) {
    // No key is given, so items are tracked by position. The inner call resolves to the private
    // overload because it takes a single InvoiceItem.
    items(invoices) { invoice ->
        PanelCard { InvoiceContent(invoice) }
    }
}

/** One invoice: courier, period and the kuruş amounts as lira. */
@Composable
private fun InvoiceContent(invoice: InvoiceItem) {
    Text(invoice.courierName, style = MaterialTheme.typography.titleSmall, maxLines = 1)
    Text("${invoice.periodStart} – ${invoice.periodEnd} · ${invoice.packageCount} paket", style = MaterialTheme.typography.bodySmall)
    Text("Ücret: ${money(invoice.feeKurus)} · Toplam: ${money(invoice.totalKurus)}", style = MaterialTheme.typography.bodySmall)
    Text("Matrah: ${money(invoice.matrahKurus)} · KDV: ${money(invoice.kdvKurus)} · Tevkifat: ${money(invoice.tevkifatKurus)}", style = MaterialTheme.typography.bodySmall)
    Text("Kesinti: ${money(invoice.deductionsKurus)}", style = MaterialTheme.typography.bodySmall)
    // Net uses the title style, the only amount set apart from the others.
    Text("Net: ${money(invoice.netKurus)}", style = MaterialTheme.typography.titleSmall)
}
