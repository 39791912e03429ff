/*
 * Holds optional address parts and formats them into one display string.
 */
package app.braranor.panel.yonetici

data class Address(
    val mahalle: String?,
    val sokak: String?,
    val no: String?,
    val apt: String?,
    val kapi: String?,
    val kat: String?,
    val ilce: String?,
    val il: String?,
    val raw: String?
) {
    /**
     * Drops null or blank parts and exact repeats, so il "X" with raw "X" gives just "X"; if
     * nothing is left, the fallback text is returned.
     */
    val display: String get() = listOf(
        il,
        ilce,
        mahalle,
        sokak,
        no,
        apt,
        kapi?.let { "Kapı $it" },
        kat?.let { "Kat $it" },
        raw
    ).filterNot { it.isNullOrBlank() }.distinct().joinToString(", ").ifBlank { "Adres belirtilmemiş" }
}
