package app.braranor.panel.yonetici

/** Konuşmalar listesi satırı (kurye başına son mesaj + okunmamış). */
data class MessageThread(
    val courierId: String,
    val courierName: String,
    val lastText: String?,
    val lastAt: String?,
    val unread: Int,
)
