/*
 * One approved courier entry whose expiresAt may be null.
 */
package app.braranor.panel.yonetici

data class SrcApprovedItem(
    val courierId: String,
    val name: String,
    val expiresAt: String?,
)
