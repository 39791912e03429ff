/*
 * Zone rule settings: six numeric values and a routePriority flag; only roadFactor is Double.
 */
package app.braranor.panel.yonetici

data class ZoneRule(
    val maxDistanceM: Int,
    val maxConcurrent: Int,
    val offerTimeoutSec: Int,
    val freeRejectsPerDay: Int,
    val routePriority: Boolean,
    val roadFactor: Double,
    val prepMin: Int
)
