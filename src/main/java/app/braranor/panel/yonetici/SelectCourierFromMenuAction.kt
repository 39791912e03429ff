/*
 * Same effect as SelectCourierAction: invoking it stores the captured courier as the selected
 * courier.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class SelectCourierFromMenuAction(
    private val user: CourierUser,
    private val selectedCourierState: MutableState<CourierUser?>
) : () -> Unit {
    override fun invoke() {
        selectedCourierState.value = user
    }
}
