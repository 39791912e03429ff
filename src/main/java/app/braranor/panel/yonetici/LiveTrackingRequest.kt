/*
 * Sends one GET to /tracking/couriers, the same request courierTrackingRequest sends.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiResult

suspend fun ManagerRepository.liveTrackingRequest(): ApiResult =
    api.call("GET", "/tracking/couriers")
