/*
 * Wraps approval of one document as a no-argument callback. Each invocation launches a new
 * coroutine in scope that runs approveCourierDocument with the captured document and states. Two
 * invocations start two separate approvals.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DocumentApproveAction(
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val doc: CourierDocumentItem,
    private val refreshing: MutableState<Boolean>,
    private val documents: MutableState<List<CourierDocumentItem>>,
    private val srcReport: MutableState<SrcReport?>,
    private val error: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The coroutine follows the lifetime of scope, so cancelling scope stops the approval and
        // the refresh that follows it.
        scope.launch {
            approveCourierDocument(
                repository = repository,
                doc = doc,
                refreshing = refreshing,
                documents = documents,
                srcReport = srcReport,
                error = error,
            )
        }
    }
}
