package app.braranor.panel.yonetici

/**
 * Returns null for every input, and the argument is never read.
 */
object Approvals98NullKey : Function1<Any?, Nothing?> {
    override fun invoke(x: Any?): Nothing? = null
}
