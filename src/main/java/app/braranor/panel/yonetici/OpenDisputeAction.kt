/*
 * Prepares a dispute for one reconciliation: invoking it clears any earlier note, then sets that
 * reconciliation as the dispute target.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

class OpenDisputeAction(
    private val reconciliation: Reconciliation,
    private val disputeNote: MutableState<String>,
    private val disputeTarget: MutableState<Reconciliation?>,
) : () -> Unit {
    override fun invoke() {
        disputeNote.value = ""
        disputeTarget.value = reconciliation
    }
}
