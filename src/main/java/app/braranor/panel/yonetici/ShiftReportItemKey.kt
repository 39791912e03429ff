/*
 * Maps every ShiftReportCourier to a null key, whatever its fields hold.
 */
package app.braranor.panel.yonetici

object ShiftReportItemKey : Function1<ShiftReportCourier, Any?> {
    override fun invoke(item: ShiftReportCourier): Any? = null
}
