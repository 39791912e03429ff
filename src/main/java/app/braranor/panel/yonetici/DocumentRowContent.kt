/*
 * Renders one document row for a given index. It looks up the item, computes a verifier badge from
 * its recommendation and score, and shows a DocumentItemContent inside a PanelCard. The scope,
 * repository and every MutableState holder are passed on as the same references, so any writes
 * made inside the item content reach whoever owns those states.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

/**
 * Draws one CourierDocumentItem card per index and also passes rejectDocReason and rejectDocTarget
 * through to DocumentItemContent.
 */
class DocumentRowContent(
    private val items: List<Any?>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val refreshing: MutableState<Boolean>,
    private val documents: MutableState<List<CourierDocumentItem>>,
    private val srcReport: MutableState<SrcReport?>,
    private val error: MutableState<String>,
    private val rejectDocReason: MutableState<String>,
    private val rejectDocTarget: MutableState<CourierDocumentItem?>,
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        idx: Int,
    ) {
        // A null entry or any element of another type makes this cast throw.
        val item = items[idx] as CourierDocumentItem
        val info = OpsLiveParsers.verifierBadge(item.verifierRecommendation, item.verifierScore)
        PanelCard {
            // The trailing () invokes the newly built DocumentItemContent at once, inside the
            // card's content.
            DocumentItemContent(
                item,
                scope,
                repository,
                refreshing,
                documents,
                srcReport,
                error,
                rejectDocReason,
                rejectDocTarget,
                info,
            )()
        }
    }
}
