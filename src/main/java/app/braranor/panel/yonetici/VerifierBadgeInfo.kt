/*
 * Pairs a label with a status key; equality compares both.
 */
package app.braranor.panel.yonetici

data class VerifierBadgeInfo(val label: String, val statusKey: String)
