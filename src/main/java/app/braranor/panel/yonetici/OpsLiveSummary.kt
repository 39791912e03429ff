/*
 * Snapshot of live operations: courier counts by state, delayed orders, today's deliveries and
 * pending approval queues; every field defaults, so an empty summary is valid, and delayedCount is
 * stored apart from delayedOrders.
 */
package app.braranor.panel.yonetici

data class OpsLiveSummary(
    val availableCouriers: Int = 0,
    val deliveringCouriers: Int = 0,
    val breakCouriers: Int = 0,
    val offlineCouriers: Int = 0,
    val delayedCount: Int = 0,
    val delayedOrders: List<DelayedOrderSummary> = emptyList(),
    val deliveredToday: Int = 0,
    val pendingApplications: Int = 0,
    val pendingDocuments: Int = 0,
    val pendingCash: Int = 0,
    val pendingShifts: Int = 0,
    val pendingDeletions: Int = 0,
    val fromEndpoint: Boolean = false
) {
    /**
     * Recomputed on each read from the five pending counts only; for example, 2 applications plus
     * 1 document gives 3.
     */
    val totalPendingApprovals: Int
        get() = pendingApplications + pendingDocuments + pendingCash + pendingShifts + pendingDeletions
}
