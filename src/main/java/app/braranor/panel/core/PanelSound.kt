package app.braranor.panel.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat

/** The manager's alert counts at one refresh. */
data class ManagerAlertSnapshot(
    val delayedOrders: Int = 0,
    val newApplications: Int = 0,
    val pendingDocuments: Int = 0,
    val pendingCash: Int = 0,
)

/** An alert, with its short label and its notification channel's name. */
enum class PanelCue(val label: String, val channelName: String) {
    MGR_DELAYED("Geciken paket", "Geciken paketler"),
    MGR_APPLICATION("Yeni başvuru", "Kurye başvuruları"),
    MGR_DOCUMENT("Belge onayı", "Belge onayları"),
    MGR_CASH("Nakit onayı", "Nakit onayları"),
}

/** The alert sound switch and the alert notifications. */
object PanelSound {
    private const val PREFS = "panel_sound"
    private const val KEY_ENABLED = "enabled"

    fun isEnabled(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true)

    fun setEnabled(context: Context, enabled: Boolean) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply()
    }

    /**
     * A cue for each count that rose since [previous]. The first snapshot (null before it) is the
     * baseline and gives none.
     */
    fun detectManagerTransitions(previous: ManagerAlertSnapshot?, current: ManagerAlertSnapshot): List<PanelCue> {
        if (previous == null) return emptyList()
        return buildList {
            if (current.delayedOrders > previous.delayedOrders) add(PanelCue.MGR_DELAYED)
            if (current.newApplications > previous.newApplications) add(PanelCue.MGR_APPLICATION)
            if (current.pendingDocuments > previous.pendingDocuments) add(PanelCue.MGR_DOCUMENT)
            if (current.pendingCash > previous.pendingCash) add(PanelCue.MGR_CASH)
        }
    }

    /** Posts the cue's notification on its channel; it is silent while the sound switch is off. */
    fun notify(context: Context, cue: PanelCue, title: String, text: String, notificationId: Int) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(NotificationChannel(cue.name, cue.channelName, NotificationManager.IMPORTANCE_HIGH))
        val notification = NotificationCompat.Builder(context, cue.name)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setSilent(!isEnabled(context))
            .build()
        manager.notify(notificationId, notification)
    }
}
