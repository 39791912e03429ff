package app.braranor.panel.yonetici

/** Kurye performans verisi. */
data class CourierStat(
    val courierId: String, val name: String, val zoneId: String?,
    val accountStatus: String, val duty: String,
    val activeOrders: Int, val takes: Int, val rejections: Int,
    val rejectRate: Double, val pendingApproval: Int,
)
