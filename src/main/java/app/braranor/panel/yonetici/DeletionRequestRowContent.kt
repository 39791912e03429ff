package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

/**
 * Renders one deletion request row in a card. Every row gets the same deletionConfirmTarget
 * holder, so all rows write to one shared confirmation target.
 */
class DeletionRequestRowContent(
    private val items: List<DeletionRequestItem>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val section: MutableState<AppSection>,
    private val refreshing: MutableState<Boolean>,
    private val deletionConfirmTarget: MutableState<DeletionRequestItem?>,
    private val documents: MutableState<List<CourierDocument>>,
    private val reconciliations: MutableState<List<Reconciliation>>,
    private val shiftReport: MutableState<ShiftReport?>,
    private val appFilter: MutableState<String>,
    private val applications: MutableState<List<CourierApplication>>,
    private val zones: MutableState<List<Zone>>,
    private val deletions: MutableState<List<DeletionRequest>>,
    private val rejections: MutableState<List<RejectionLogItem>>,
    private val error: MutableState<String?>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
            // Throws if index is not below items.size.
            val item = items[index]
            PanelCard {
                // All states go in as the same holders this row received, so updates made by the
                // detail are seen by the rest of the screen.
                DeletionRequestDetail(
                    item = item,
                    scope = scope,
                    repository = repository,
                    section = section,
                    refreshing = refreshing,
                    deletionConfirmTarget = deletionConfirmTarget,
                    documents = documents,
                    reconciliations = reconciliations,
                    shiftReport = shiftReport,
                    appFilter = appFilter,
                    applications = applications,
                    zones = zones,
                    deletions = deletions,
                    rejections = rejections,
                    error = error,
                )
            }
    }
}
