/*
 * Callable object that, when invoked, puts its courier into the shared selected-queue-courier
 * state.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class LiveScreenSelectQueueCourier(
    private val courier: QueueCourier,
    private val selectedQueueCourier: MutableState<QueueCourier>
) : () -> Unit {
    override fun invoke() {
        selectedQueueCourier.value = courier
    }
}
