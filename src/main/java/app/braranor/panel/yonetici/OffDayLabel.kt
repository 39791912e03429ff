/*
 * Renders one off-day option as a single line of text, with its label taken from dayCodeLabel.
 */
package app.braranor.panel.yonetici

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import app.braranor.panel.core.dayCodeLabel

/** Off-day selector label. */
internal class OffDayLabel(
    private val day: String,
    private val selected: Boolean,
) {
    @Composable
    operator fun invoke() {
        // The font weight is SemiBold when selected and Medium otherwise, so a chosen day stands
        // out.
        Text(
            text = dayCodeLabel(day),
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            maxLines = 1,
        )
    }
}
