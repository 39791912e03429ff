/*
 * Fetches documents by sending one GET with the filter status=PENDING_REVIEW.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiResult

suspend fun ManagerRepository.pendingDocsRequest(): ApiResult =
    api.call("GET", "/documents?status=PENDING_REVIEW")
