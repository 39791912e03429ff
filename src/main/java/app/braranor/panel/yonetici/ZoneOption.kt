package app.braranor.panel.yonetici

/** A zone as a choice in pickers and filters: its id and name. */
data class ZoneOption(val id: String, val name: String)
