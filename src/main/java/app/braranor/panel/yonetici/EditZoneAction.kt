/*
 * When invoked, stores its zone in editingZone, marking it as the zone being edited.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

private class EditZoneAction(
    private val zone: ZoneDetail,
    private val editingZone: MutableState<ZoneDetail?>
) : () -> Unit {

    override fun invoke() {
        editingZone.value = zone
    }
}
