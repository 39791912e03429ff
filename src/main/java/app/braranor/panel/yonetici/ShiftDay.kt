/*
 * Seven weekday keys, Monday first, used to index the shift report maps.
 */
package app.braranor.panel.yonetici

enum class ShiftDay { MON, TUE, WED, THU, FRI, SAT, SUN }
