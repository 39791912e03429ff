/*
 * Adds one lazy-list item per day name, each a pill-shaped chip that toggles that day in or out of
 * the off-day set. The chip keeps no selection of its own: each click sends the whole new set to
 * onChange as a comma-joined string. The chip shows the change only after the caller updates
 * offDays and recomposes.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// One filter chip per day, selected when the day is among offDays.
fun LazyListScope.OffDaysPickerItemContent(
    items: List<String>,
    offDays: List<String>,
    onChange: (String) -> Unit,
) {
    // Each element of the items parameter becomes its own list entry.
    items(items) { day ->
        val selected = day in offDays
        // With offDays [Mon, Wed], clicking Tue sends "Mon,Wed,Tue" and clicking Mon sends "Wed".
        // Result order follows offDays, not items.
        FilterChip(
            selected = selected,
            onClick = {
                onChange(
                    if (selected) offDays.filterNot { it == day }.joinToString(",")
                    else (offDays + day).joinToString(",")
                )
            },
            label = {
                Text(
                    day,
                    style = MaterialTheme.typography.bodySmall,
                    color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface
                )
            },
            shape = RoundedCornerShape(999.dp),
            colors = FilterChipDefaults.filterChipColors(
                containerColor = MaterialTheme.colorScheme.surface,
                labelColor = MaterialTheme.colorScheme.onSurface,
                selectedContainerColor = MaterialTheme.colorScheme.primary,
                selectedLabelColor = MaterialTheme.colorScheme.onPrimary,
            ),
            border = FilterChipDefaults.filterChipBorder(
                enabled = true,
                selected = selected,
                borderColor = MaterialTheme.colorScheme.outlineVariant,
                selectedBorderColor = MaterialTheme.colorScheme.primary,
            )
        )
    }
}
