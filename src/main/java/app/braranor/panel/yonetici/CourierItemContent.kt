package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.UriHandler
import app.braranor.panel.core.PanelCard

/** LazyList item lambda. */
class CourierItemContent(
    private val items: List<Pair<CourierUser, TrackingCourier>>,
    private val selectedCourier: MutableState<Pair<CourierUser, TrackingCourier>?>,
    private val zoneNames: Map<String, String>,
    private val uriHandler: UriHandler,
    private val toggleActiveTarget: MutableState<Pair<CourierUser, TrackingCourier>?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be valid for the list this lambda was built with.
        val pair = items[index]
        val (courierUser, courier) = pair
        // Keyed on courierUser, so the click callback is rebuilt only when this row's user
        // changes.
        val onSelect = remember(courierUser) {
            courierSelectAction(courierUser, selectedCourier)
        }
        // The whole card selects the courier; detail actions share the same selectedCourier state.
        PanelCard(
            onClick = onSelect,
            content = courierDetailContent(
                courierUser = courierUser,
                courier = courier,
                zoneNames = zoneNames,
                uriHandler = uriHandler,
                toggleActiveTarget = toggleActiveTarget,
                selectedCourier = selectedCourier,
            ),
        )
    }
}
