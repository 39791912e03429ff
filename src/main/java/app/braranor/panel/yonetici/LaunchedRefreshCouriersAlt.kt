/*
 * Same signature and body as launchedRefreshCouriers: the repository and the four state holders go
 * straight to refreshCouriers.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlin.Pair

/**
 * It is a suspend function, so it needs a coroutine to run in.
 */
suspend fun launchedRefreshCouriersAlt(
    repository: ManagerRepository,
    refreshing: MutableState<Boolean>,
    couriers: MutableState<List<Pair<CourierUser, TrackingCourier?>>>,
    zones: MutableState<List<ZoneOption>>,
    error: MutableState<String>,
) = refreshCouriers(
    repository = repository,
    refreshing = refreshing,
    couriers = couriers,
    zones = zones,
    error = error,
)
