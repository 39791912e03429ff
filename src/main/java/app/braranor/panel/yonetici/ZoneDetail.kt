/*
 * Zone with its id, name and mode, plus its ZoneRule settings.
 */
package app.braranor.panel.yonetici

data class ZoneDetail(
    val id: String,
    val name: String,
    val mode: String,
    val rule: ZoneRule
)
