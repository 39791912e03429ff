package app.braranor.panel.core

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Turkish rules for formats and for case folding in searches ("İstanbul" → "istanbul"). */
internal val turkish: Locale = Locale.forLanguageTag("tr-TR")

/** Kuruş to lira text, for example 125050 → "₺1.250,50"; negative amounts keep their sign. */
fun money(kurus: Long): String {
    val lira = DecimalFormat("#,##0.00", DecimalFormatSymbols(turkish)).format(BigDecimal.valueOf(kurus, 2).abs())
    return (if (kurus < 0) "-₺" else "₺") + lira
}

private fun localTime(iso: String, pattern: String): String {
    if (iso.isBlank()) return "—"
    return runCatching {
        DateTimeFormatter.ofPattern(pattern, turkish).withZone(ZoneId.systemDefault()).format(Instant.parse(iso))
    }.getOrDefault(iso)
}

/** An ISO instant as local "dd.MM.yyyy HH:mm"; text that does not parse is shown as it is. */
fun dateTime(iso: String): String = localTime(iso, "dd.MM.yyyy HH:mm")

/** An ISO instant as local "HH:mm"; text that does not parse is shown as it is. */
fun shortTime(iso: String): String = localTime(iso, "HH:mm")

/** How long ago a location was sent; values under 1e12 are taken as seconds. */
fun relativeAge(epochMillis: Long?): String {
    if (epochMillis == null || epochMillis <= 0L) return "konum yok"
    val millis = if (epochMillis < 1_000_000_000_000L) epochMillis * 1000 else epochMillis
    val minutes = (System.currentTimeMillis() - millis) / 60_000
    return when {
        minutes < 1 -> "az önce"
        minutes < 60 -> "$minutes dk önce"
        minutes < 24 * 60 -> "${minutes / 60} sa önce"
        else -> "${minutes / (24 * 60)} gün önce"
    }
}
