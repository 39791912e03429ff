/*
 * Callback that, when invoked, marks its captured courier as the selected one in shared state.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class SelectCourierAction(
    private val user: CourierUser,
    private val selectedCourierState: MutableState<CourierUser?>
) : () -> Unit {
    override fun invoke() {
        selectedCourierState.value = user
    }
}
