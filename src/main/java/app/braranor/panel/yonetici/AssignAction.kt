/*
 * Wraps an order assignment as a no-argument callback that raises the loading flag, then runs
 * assignOrder in the given scope.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AssignAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val repository: ManagerRepository,
    private val user: CourierUser,
    private val order: MutableState<Order>,
    private val assignOpen: MutableState<Boolean>,
    private val error: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        // This is set before launching, so the flag is already up while the suspend call runs.
        loading.value = true
        scope.launch { assignOrder(repository, user, order, assignOpen, error, loading) }
    }
}
