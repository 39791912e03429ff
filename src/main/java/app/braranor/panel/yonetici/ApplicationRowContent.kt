/*
 * Draws one courier application row inside a PanelCard. invoke takes the application at the given
 * index from items. It then hands that application, together with the context, coroutine scope,
 * repository and every shared MutableState, to ApplicationCardContent, whose Content() renders it.
 * The row keeps no state of its own, so anything the card reads or changes lives in holders owned
 * by the caller and shared with the other rows.
 */
package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

/**
 * invoke indexes items directly, so any index passed in must lie in 0 until items.size. Beyond the
 * screen-wide holders, this row also carries context and the five accept* holders (target, zone
 * id, employment, shift start, shift end), which neither of the other row types here receives.
 */
class ApplicationRowContent(
    private val items: List<CourierApplication>,
    private val context: Context,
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
    private val acceptTarget: MutableState<CourierApplication?>,
    private val acceptZoneId: MutableState<String>,
    private val acceptEmployment: MutableState<String>,
    private val acceptShiftStart: MutableState<String>,
    private val acceptShiftEnd: MutableState<String>,
) {
    /**
     * Matches the LazyItemScope-plus-index shape of a lazy list item body. With three items, index
     * 2 renders items[2], while index 3 throws IndexOutOfBoundsException before PanelCard is
     * called.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
            val item = items[index]
            PanelCard {
                // Arguments are passed by name, so a change to the parameter order of
                // ApplicationCardContent cannot silently swap the several MutableState<String>
                // holders such as section, appFilter, error and acceptZoneId.
                ApplicationCardContent(
                    application = item,
                    context = context,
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
                    acceptTarget = acceptTarget,
                    acceptZoneId = acceptZoneId,
                    acceptEmployment = acceptEmployment,
                    acceptShiftStart = acceptShiftStart,
                    acceptShiftEnd = acceptShiftEnd,
                ).Content()
            }
    }
}
