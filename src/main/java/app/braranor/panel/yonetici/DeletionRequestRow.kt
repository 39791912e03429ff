package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.PanelCard

@Composable
internal fun LazyItemScope.DeletionRequestRow(
    index: Int,
    items: List<DeletionRequestItem>,
    completingRequest: MutableState<DeletionRequestItem?>,
) {
    // index must lie within items, otherwise this lookup throws IndexOutOfBoundsException.
    val item = items[index]
    PanelCard(
        content = {
            DeletionRequestCardContent(item, completingRequest)
        },
    )
}
