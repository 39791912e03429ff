/*
 * Counts items awaiting approval in each category; the last three categories default to zero.
 */
package app.braranor.panel.yonetici

data class PendingApprovalsCount(
    val newApplications: Int,
    val pendingDocuments: Int,
    val pendingCash: Int = 0,
    val pendingShifts: Int = 0,
    val pendingDeletions: Int = 0,
) {
    /**
     * Summed anew on each read.
     */
    val total: Int get() =
        newApplications + pendingDocuments + pendingCash + pendingShifts + pendingDeletions
}
