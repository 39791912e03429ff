package app.braranor.panel.yonetici

/**
 * Ignores its argument and always returns null, whatever the input.
 */
object NullItemMapper : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
