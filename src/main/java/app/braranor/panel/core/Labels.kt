/*
 * Maps the server's codes to short Turkish labels for orders, payments, courier duty, employment,
 * payment types, assignment modes and weekdays. Each is a plain when-expression with no state.
 */
package app.braranor.panel.core

/** Turkish labels for the server's codes; an unknown code is shown as it is. */
fun orderStatus(status: String): String = when (status) {
    "PENDING" -> "Bekliyor"
    "ASSIGNED" -> "Atandı"
    "PICKED_UP" -> "Yolda"
    "DELIVERED" -> "Teslim edildi"
    "CANCELLED" -> "İptal"
    "REJECTED" -> "Reddedildi"
    else -> status
}

/**
 * Only these three codes are mapped, so for example "PENDING" shows as its raw code.
 */
fun paymentStatus(status: String): String = when (status) {
    "SUBMITTED" -> "Onay bekliyor"
    "APPROVED" -> "Onaylandı"
    "DISPUTED" -> "İtirazlı"
    else -> status
}

/**
 * BUSY and ON_DELIVERY give the same label.
 */
fun dutyStatus(duty: String): String = when (duty) {
    "AVAILABLE" -> "Müsait"
    "BUSY", "ON_DELIVERY" -> "Yolda"
    "BREAK" -> "Mola"
    "OFFLINE" -> "Çevrimdışı"
    else -> duty
}

/**
 * This one never shows the raw value. Null or blank gives "Belirtilmemiş", and any value other
 * than FULL_TIME, known or not, gives "Part-time".
 */
fun employmentLabel(employment: String?): String = when {
    employment.isNullOrBlank() -> "Belirtilmemiş"
    employment == "FULL_TIME" -> "Tam gün"
    else -> "Part-time"
}

fun paymentTypeLabel(type: String): String = when (type) {
    "NAKIT" -> "Nakit"
    "KAPIDA_KK" -> "Kapıda kart"
    "ONLINE" -> "Online"
    "YEMEK_KARTI" -> "Yemek kartı"
    "KREDI KARTI" -> "Kredi kartı"
    else -> type
}

fun assignmentModeLabel(mode: String): String = when (mode) {
    "QUEUE" -> "Sıra + Kafa"
    "DISPATCH" -> "Otomatik"
    "POOL" -> "Havuz"
    "AUTO" -> "Teklif"
    else -> mode
}

/** Short day names for MON…SUN (or MONDAY…SUNDAY). */
fun dayCodeLabel(code: String): String = when (code.take(3)) {
    "MON" -> "Pzt"
    "TUE" -> "Sal"
    "WED" -> "Çar"
    "THU" -> "Per"
    "FRI" -> "Cum"
    "SAT" -> "Cmt"
    "SUN" -> "Paz"
    else -> code
}
