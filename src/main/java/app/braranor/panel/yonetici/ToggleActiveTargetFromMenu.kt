/*
 * Same effect as ToggleActiveTargetFromList: it stores the captured courier as the pending
 * active-state toggle target.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class ToggleActiveTargetFromMenu(
    private val user: CourierUser,
    private val toggleActiveTargetState: MutableState<CourierUser?>
) : () -> Unit {
    override fun invoke() {
        toggleActiveTargetState.value = user
    }
}
