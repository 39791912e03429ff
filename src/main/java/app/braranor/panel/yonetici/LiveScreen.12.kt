package app.braranor.panel.yonetici

/**
 * Throws [thrown] as-is through an unchecked cast to [T]; it never returns normally.
 */
@Suppress("UNCHECKED_CAST")
private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException = throw (thrown as T)
