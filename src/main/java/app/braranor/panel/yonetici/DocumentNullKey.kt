/*
 * A function that ignores its argument and always returns null.
 */
package app.braranor.panel.yonetici

object DocumentNullKey : Function1<Any?, Nothing?> {
    override fun invoke(x: Any?): Nothing? = null
}
