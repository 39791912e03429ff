/*
 * Function object that passes each day code to dayCodeLabel.
 */
package app.braranor.panel.yonetici

import app.braranor.panel.core.dayCodeLabel

internal object DayLabelTransform : (String) -> CharSequence {
    override fun invoke(it: String) = dayCodeLabel(it)
}
