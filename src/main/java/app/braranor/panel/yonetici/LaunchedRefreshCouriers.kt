/*
 * Suspend wrapper that passes its five arguments by name, unchanged, to refreshCouriers and
 * returns that call's result.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState
import kotlin.Pair

/**
 * It is a suspend function, so it must run inside a coroutine.
 */
suspend fun launchedRefreshCouriers(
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
