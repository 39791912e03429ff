package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

/**
 * Identical to AssignCourierIdClick: sets the selection to this courier's id.
 */
internal class AssignCourierIdClickSecondary(
    private val courier: TrackingCourier,
    private val assignCourierId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        assignCourierId.value = courier.id
    }
}
