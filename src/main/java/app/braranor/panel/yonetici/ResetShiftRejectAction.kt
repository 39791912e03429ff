/*
 * Opens the rejection step for one courier's shift by setting this courier as the target.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class ResetShiftRejectAction(
    private val courier: ShiftReportCourier,
    private val shiftRejectNote: MutableState<String>,
    private val shiftRejectTarget: MutableState<ShiftReportCourier?>,
) : () -> Unit {
    override fun invoke() {
        clearAndSetTarget()
    }

    private fun clearAndSetTarget() {
        // The note is cleared first, so text from an earlier rejection is not kept.
        shiftRejectNote.value = ""
        shiftRejectTarget.value = courier
    }
}
