/*
 * Renders one courier as a full-width list row: a radio button, selected when the shared assign
 * state equals this courier's id, then the courier's name. Tapping the row and tapping the radio
 * button each run a separate handler, and both handlers receive the courier and the same state.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun LazyItemScope.LiveScreenItemContent(
    items: List<TrackingCourier>,
    assignCourierIdState: MutableState<String?>,
    index: Int,
) {
    // The index must be within items, or this lookup throws.
    val c = items[index]
    // Both click handlers are remembered with the courier as key, so they are rebuilt only when
    // the courier at this index changes, not on every recomposition.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = remember(c) { AssignCourierIdClick(c, assignCourierIdState) },
                ).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Selection comes only from the shared state, so when the state holds another courier's
        // id, this row shows as unselected.
        RadioButton(
            selected = assignCourierIdState.value == c.id,
            onClick = remember(c) { AssignCourierIdClickSecondary(c, assignCourierIdState) },
        )
        Text(
            text = c.name,
            modifier = Modifier.padding(start = 8.dp),
        )
    }
}
