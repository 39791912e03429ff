/*
 * Renders one chat message as a bubble in a lazy list row, picked by index from the list given at
 * construction. The sender id decides the side and the colours. The outer full-width column places
 * the bubble at the start or end of the row. The inner column stacks the sender name, the text and
 * the timestamp. The list and the current user id are fixed per instance, so changing either needs
 * a new MessageItem.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.dateTime

internal class MessageItem(
    private val items: List<Message>,
    private val myUserId: String,
) { @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall inside the list given at construction, or the lookup throws.
        val message = items[(index)]
        // Own messages are aligned to the end and use the primary container colours.
        val mine = message.fromId == myUserId
        val bubbleColor = if (mine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = if (mine) Alignment.End else Alignment.Start,
        ) {
            // The bubble is 84% of the row's width, so the outer column's End or Start alignment
            // leaves a visible gap on the other side.
            Column(
                modifier = Modifier
                    .fillMaxWidth(0.84f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(bubbleColor)
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    message.fromName,
                    color = if (mine) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                )
                Text(
                    message.text,
                    color = if (mine) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // For own messages the timestamp uses the text colour at 75% alpha, which keeps it
                // dimmer than the body text.
                Text(
                    dateTime(message.at),
                    color = if (mine) MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.75f) else MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}
