/*
 * Draws one deletion request in a lazy list as a PanelCard with the user name, login and request
 * time. For a PENDING request, a button stores the item in completingRequest, the shared state
 * that completeDeletionRequest clears on success.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.dateTime

@Composable
internal fun LazyItemScope.DeletionRequestRow(
    index: Int,
    items: List<DeletionRequestItem>,
    completingRequest: MutableState<DeletionRequestItem?>,
) {
    // index must be valid for items, or this throws, so the list must be sized from this same
    // list.
    val item = items[index]
    PanelCard(
        content = {
            DeletionRequestCardContent(item, completingRequest)
        },
    )
}

/** Who asked and when; a pending request can be picked for completion. */
@Composable
private fun DeletionRequestCardContent(item: DeletionRequestItem, completingRequest: MutableState<DeletionRequestItem?>) {
    Text(item.userName, style = MaterialTheme.typography.titleSmall)
    Text("${item.userLogin} · ${dateTime(item.requestedAt)}", style = MaterialTheme.typography.bodySmall)
    // Any other status value, including a different letter case, shows no button.
    if (item.status == "PENDING") ActionButton("Silmeyi Tamamla") { completingRequest.value = item }
}
