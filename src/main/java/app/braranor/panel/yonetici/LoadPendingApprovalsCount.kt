/*
 * Returns the pending approvals count, or null whenever the call throws.
 */
package app.braranor.panel.yonetici

internal suspend fun loadPendingApprovalsCount(repo: ManagerRepository): PendingApprovalsCount? = runCatching { repo.pendingApprovalsCount() }.getOrNull()
