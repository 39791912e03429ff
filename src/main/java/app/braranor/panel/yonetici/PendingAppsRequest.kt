/*
 * Fetches courier applications by sending one GET with the filter status=NEW.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiResult

suspend fun ManagerRepository.pendingAppsRequest(): ApiResult =
    api.call("GET", "/courier-applications?status=NEW")
