package app.braranor.panel.yonetici

// Kuryenin bildirdiği nakit ile beklenen nakit arasındaki mutabakat; tutarlar kuruş cinsinden.
data class Reconciliation(val id: String, val courierName: String, val businessDay: String,
    val expectedCashKurus: Long, val declaredCashKurus: Long, val diffKurus: Long,
    val status: String, val note: String?, val submittedAt: String)
