package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items

import app.braranor.panel.core.PanelCard

/**
 * Adds one PanelCard per invoice; an empty list adds no rows.
 */
private fun LazyListScope.InvoiceContent(invoices: List<InvoiceItem>) {
    items(invoices) { invoice ->
        PanelCard { InvoiceContent(invoice) }
    }
}
