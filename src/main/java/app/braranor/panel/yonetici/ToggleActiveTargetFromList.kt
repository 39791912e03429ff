/*
 * Callback that records its courier as the pending target for an activate or deactivate toggle.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class ToggleActiveTargetFromList(
    private val user: CourierUser,
    private val toggleActiveTargetState: MutableState<CourierUser?>
) : () -> Unit {
    override fun invoke() {
        toggleActiveTargetState.value = user
    }
}
