/*
 * Reads the dispatch state with one GET to /assignment/dispatch/state.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.ApiResult

suspend fun ManagerRepository.liveStateRequest(): ApiResult =
    api.call("GET", "/assignment/dispatch/state")
