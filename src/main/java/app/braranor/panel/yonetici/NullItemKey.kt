package app.braranor.panel.yonetici

// Default item content type: every item maps to null.
private val NullItemKey = { _: Any? -> null }
