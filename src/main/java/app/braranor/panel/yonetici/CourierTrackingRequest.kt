/*
 * Fetches courier tracking data with one GET to /tracking/couriers, the same request
 * liveTrackingRequest sends.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiResult

suspend fun ManagerRepository.courierTrackingRequest(): ApiResult =
    api.call("GET", "/tracking/couriers")
