package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

/**
 * Stores only the courier's id. Repeated clicks simply overwrite the current selection.
 */
internal class AssignCourierIdClick(
    private val courier: TrackingCourier,
    private val assignCourierId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        assignCourierId.value = courier.id
    }
}
