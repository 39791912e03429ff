/*
 * Lists users by sending one GET with the query filter role=COURIER.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiResult

suspend fun ManagerRepository.courierUsersRequest(): ApiResult =
    api.call("GET", "/users?role=COURIER")
