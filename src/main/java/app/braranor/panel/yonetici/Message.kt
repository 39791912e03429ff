package app.braranor.panel.yonetici

/** Tek bir admin↔kurye mesajı. */
data class Message(
    val id: String,
    val courierId: String,
    val fromId: String,
    val fromRole: String,
    val fromName: String,
    val text: String,
    val at: String,
)
