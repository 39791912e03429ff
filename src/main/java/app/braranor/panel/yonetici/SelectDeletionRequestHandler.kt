package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

/**
 * Stores one deletion request as the confirmation target.
 */
internal class SelectDeletionRequestHandler(
  private val req: DeletionRequestItem,
  private val deletionConfirmTarget: MutableState<DeletionRequestItem?>,
) : () -> Unit {
  /** Marks this request as the one awaiting confirmation. */
  override fun invoke() {
    // Only records the target; a later selection replaces it, and nothing is deleted here.
    deletionConfirmTarget.value = req
  }
}
