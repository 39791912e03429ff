package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.ManagerAlertSnapshot

/**
 * Thin suspend wrapper that passes every state holder unchanged to refreshLiveScreen. It adds no
 * logic, so callers get exactly refreshLiveScreen's behaviour.
 */
internal suspend fun liveScreenRefreshEffect(
    refreshing: MutableState<Boolean>,
    repository: ManagerRepository,
    data: MutableState<ManagerRepository.LiveData?>,
    opsLive: MutableState<OpsLiveSummary?>,
    pendingApprovals: MutableState<PendingApprovalsCount?>,
    error: MutableState<String?>,
    zones: MutableState<List<ZoneOption>>,
    previousAlerts: MutableState<ManagerAlertSnapshot?>,
    context: Context,
) {
    refreshLiveScreen(
        refreshing = refreshing,
        repository = repository,
        data = data,
        opsLive = opsLive,
        pendingApprovals = pendingApprovals,
        error = error,
        zones = zones,
        previousAlerts = previousAlerts,
        context = context,
    )
}
