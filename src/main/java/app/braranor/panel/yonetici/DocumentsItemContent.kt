/*
 * Takes the document at the given position from items and shows it inside a PanelCard, passing
 * every shared state on to DocumentItemContent, so this list item keeps no state of its own.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

// Renders one courier document of the list inside a panel card.
@Composable
fun LazyItemScope.DocumentsItemContent(
    index: Int,
    items: List<CourierDocumentItem>,
    scope: CoroutineScope,
    repository: ManagerRepository,
    refreshing: MutableState<Boolean>,
    documents: MutableState<List<CourierDocumentItem>>,
    srcReport: MutableState<SrcReport?>,
    error: MutableState<String>,
    rejectionNote: MutableState<String>,
    reviewingDocument: MutableState<CourierDocumentItem?>,
) {
    // The index must fall within items, or the lookup throws.
    val doc = items[index]
    PanelCard {
        // DocumentItemContent returns a function, and the trailing () calls it inside the card's
        // content.
        DocumentItemContent(
            doc,
            scope,
            repository,
            refreshing,
            documents,
            srcReport,
            error,
            rejectionNote,
            reviewingDocument,
        )()
    }
}
