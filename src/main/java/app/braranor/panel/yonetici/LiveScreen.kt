package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.runtime.MutableState
import app.braranor.panel.core.ManagerAlertSnapshot
import app.braranor.panel.core.PanelCue
import app.braranor.panel.core.PanelSound
import java.time.Instant
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// Counts waiting orders whose start time is more than 45 minutes ago.
private fun computeDelayedLocal(data: ManagerRepository.LiveData?): Int {
    val now = System.currentTimeMillis()
    return data?.waiting.orEmpty().count { order ->
        val startValue = order.orderedAt ?: order.createdAt
        val startedAt = startValue?.let { value ->
            try {
                Instant.parse(value).toEpochMilli()
            } catch (e: Exception) {
                null
            }
        } ?: return@count false
        // Strictly more than 2,700,000 ms, which is 45 minutes.
        now - startedAt > 45 * 60 * 1000L
    }
}
private suspend fun refresh(
    loading: MutableState<Boolean>,
    repository: ManagerRepository,
    data: MutableState<ManagerRepository.LiveData?>,
    opsLive: MutableState<OpsLiveSummary?>,
    pendingApprovals: MutableState<PendingApprovalsCount?>,
    error: MutableState<String>,
    zones: MutableState<List<ZoneOption>>,
    previousAlerts: MutableState<ManagerAlertSnapshot?>,
    context: Context,
) {
    loading.value = true
    try {
        coroutineScope {
            val liveDef = async { repository.liveWithError() }
            val opsDef = async { repository.opsLiveSummary() }
            val approvalsDef = async { repository.pendingApprovalsCount() }
            val liveResult = liveDef.await()
            val opsResult = opsDef.await()
            val pendingResult = approvalsDef.await()
            // Results are assigned only after all three awaits succeed, so a failure in any call
            // leaves the previous values shown unchanged.
            data.value = liveResult
            opsLive.value = opsResult
            pendingApprovals.value = pendingResult
            error.value = liveResult.error
            if (zones.value.isEmpty()) {
                // Zones load once. A failed load stores an empty list, so the next refresh tries
                // again.
                zones.value = runCatching { repository.zones() }.getOrDefault(emptyList())
            }
            // Yönetici uyarı sesleri. Sunucu özeti (opsLive) boş kaldığında yerel değerlere düşer.
            val currentAlerts = ManagerAlertSnapshot(
                delayedOrders = opsResult?.delayedCount ?: computeDelayedLocal(liveResult),
                newApplications = opsResult?.pendingApplications ?: (pendingResult?.newApplications ?: 0),
                pendingDocuments = opsResult?.pendingDocuments ?: (pendingResult?.pendingDocuments ?: 0),
                pendingCash = opsResult?.pendingCash ?: (pendingResult?.pendingCash ?: 0),
            )
            PanelSound.detectManagerTransitions(previousAlerts.value, currentAlerts)
                .forEachIndexed { index, cue ->
                    val title = when (cue) {
                        PanelCue.MGR_DELAYED -> "Geciken paket uyarısı" to "${currentAlerts.delayedOrders} paket 45 dakikayı geçti."
                        PanelCue.MGR_APPLICATION -> "Yeni kurye başvurusu" to "${currentAlerts.newApplications} yeni başvuru incelenmeyi bekliyor."
                        PanelCue.MGR_DOCUMENT -> "Belge onayı bekliyor" to "${currentAlerts.pendingDocuments} kurye belgesi onay bekliyor."
                        PanelCue.MGR_CASH -> "Nakit onayı bekliyor" to "${currentAlerts.pendingCash} gün sonu nakit kaydı onay bekliyor."
                        else -> cue.label to cue.channelName
                    }
                    PanelSound.notify(
                        context, cue, title.first, title.second,
                        3000 + cue.ordinal * 10 + index,
                    )
                }
            // The snapshot is stored only after notifying, so the next refresh sounds only on new
            // transitions. A failure earlier leaves the old snapshot in place.
            previousAlerts.value = currentAlerts
        }
    } catch (e: Exception) {
        error.value = e.message ?: "Canlı veri alınamadı"
    }
    loading.value = false
}
