package app.braranor.panel.yonetici

/**
 * Same as NullItemMapper: every input, including null, maps to null.
 */
object NullItemMapperB : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
