/*
 * Draws one shift report courier row inside a PanelCard. invoke takes the courier at the given
 * index and builds an ApprovalsCourierCard from it, the coroutine scope, the repository and the
 * shared screen holders. It then calls that card at once through its invoke operator.
 * shiftRejectNote and shiftRejectTarget are the holders specific to this row type.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

/**
 * items is indexed directly by invoke, so each index must lie in 0 until items.size. The holders
 * are kept as given and forwarded to every card this row builds.
 */
class ShiftCourierRowContent(
    private val items: List<ShiftReportCourier>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val section: MutableState<String>,
    private val refreshing: MutableState<Boolean>,
    private val documents: MutableState<List<CourierDocumentItem>>,
    private val reconciliations: MutableState<List<Reconciliation>>,
    private val shiftReport: MutableState<ShiftReport?>,
    private val appFilter: MutableState<String>,
    private val applications: MutableState<List<CourierApplication>>,
    private val zones: MutableState<List<ZoneOption>>,
    private val deletions: MutableState<List<DeletionRequestItem>>,
    private val rejections: MutableState<List<Rejection>>,
    private val error: MutableState<String>,
    private val shiftRejectNote: MutableState<String>,
    private val shiftRejectTarget: MutableState<ShiftReportCourier?>,
) {
    /**
     * An index outside items throws IndexOutOfBoundsException before PanelCard is called.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
            val item = items[index]
            PanelCard {
                // A new ApprovalsCourierCard is built on each call and invoked straight away with
                // (). Arguments are named, so same-typed holders such as shiftRejectNote and error
                // cannot be swapped by order.
                ApprovalsCourierCard(
                    courier = item,
                    scope = scope,
                    repository = repository,
                    section = section,
                    refreshing = refreshing,
                    documents = documents,
                    reconciliations = reconciliations,
                    shiftReport = shiftReport,
                    appFilter = appFilter,
                    applications = applications,
                    zones = zones,
                    deletions = deletions,
                    rejections = rejections,
                    error = error,
                    shiftRejectNote = shiftRejectNote,
                    shiftRejectTarget = shiftRejectTarget,
                )()
            }
    }
}
