/*
 * Fetches reconciliation entries by sending one GET with the filter status=SUBMITTED.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiResult

suspend fun ManagerRepository.pendingCashRequest(): ApiResult =
    api.call("GET", "/reconciliation?status=SUBMITTED")
