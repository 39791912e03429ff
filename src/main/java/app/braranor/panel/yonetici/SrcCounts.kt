/*
 * Four integer counts held together as one immutable value.
 */
package app.braranor.panel.yonetici

data class SrcCounts(val missing: Int, val pending: Int, val approved: Int, val total: Int)
