/*
 * Returns the ops live summary, or null whenever the call throws.
 */
package app.braranor.panel.yonetici

internal suspend fun loadOpsLive(repo: ManagerRepository): OpsLiveSummary? = runCatching { repo.opsLive() }.getOrNull()
