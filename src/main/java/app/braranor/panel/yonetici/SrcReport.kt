/*
 * Read-only report value holding optional strings, a flag, counts, and missing, pending and
 * approved lists.
 */
package app.braranor.panel.yonetici

data class SrcReport(
    val srcRequiredFrom: String?,
    val srcGraceUntil: String?,
    val srcRequiredNow: Boolean,
    val counts: SrcCounts,
    val missing: List<CourierNameId>,
    val pending: List<CourierNameId>,
    val approved: List<SrcApprovedItem>
)
