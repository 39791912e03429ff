/*
 * Draws one deletion request row inside a PanelCard. The item at the given index, the coroutine
 * scope, the repository and the shared screen holders all go to ApprovalItemContent.
 * deletionConfirmTarget is the one holder specific to this row type. All state lives with the
 * caller.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

/**
 * items is read by index in invoke, so every index must be below items.size.
 */
class DeletionRequestRowContent(
    private val items: List<DeletionRequestItem>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val section: MutableState<String>,
    private val refreshing: MutableState<Boolean>,
    private val deletionConfirmTarget: MutableState<DeletionRequestItem?>,
    private val documents: MutableState<List<CourierDocumentItem>>,
    private val reconciliations: MutableState<List<Reconciliation>>,
    private val shiftReport: MutableState<ShiftReport?>,
    private val appFilter: MutableState<String>,
    private val applications: MutableState<List<CourierApplication>>,
    private val zones: MutableState<List<ZoneOption>>,
    private val deletions: MutableState<List<DeletionRequestItem>>,
    private val rejections: MutableState<List<Rejection>>,
    private val error: MutableState<String>,
) {
    /**
     * An index at or past items.size throws IndexOutOfBoundsException before the card is built.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
            val item = items[index]
            PanelCard {
                // Arguments are positional, so their order must match ApprovalItemContent's
                // parameter order exactly. A swap among the MutableState<String> or same-shaped
                // list holders would still compile.
                ApprovalItemContent(
                    item,
                    scope,
                    repository,
                    section,
                    refreshing,
                    deletionConfirmTarget,
                    documents,
                    reconciliations,
                    shiftReport,
                    appFilter,
                    applications,
                    zones,
                    deletions,
                    rejections,
                    error,
                )
            }
    }
}
