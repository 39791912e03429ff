/*
 * Fetches account deletion requests with one GET that has no query parameters.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiResult

suspend fun ManagerRepository.pendingDeletionRequest(): ApiResult =
    api.call("GET", "/account-deletion-requests")
