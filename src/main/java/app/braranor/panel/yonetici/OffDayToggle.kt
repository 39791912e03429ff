/*
 * Flips one day in the off-day list and passes the new list to onChange.
 */
package app.braranor.panel.yonetici

/** Off-day selector callback. */
internal class OffDayToggle(
    private val onChange: (List<String>) -> Unit,
    private val selected: Boolean,
    private val offDays: List<String>,
    private val day: String,
) : () -> Unit {
    override fun invoke() {
        // selected is fixed when the object is built. For example, [MON] with TUE unselected gives
        // [MON, TUE].
        onChange(if (selected) offDays - day else offDays + day)
    }
}
