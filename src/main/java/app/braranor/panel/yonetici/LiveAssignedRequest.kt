/*
 * Requests orders with the status filter ASSIGNED,PICKED_UP and the query parameter limit=200.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiResult

suspend fun ManagerRepository.liveAssignedRequest(): ApiResult =
    api.call("GET", "/orders?status=ASSIGNED,PICKED_UP&limit=200")
