/*
 * Top-level composable lambdas for the messages screen, each created once and shared.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.braranor.panel.core.EmptyState

/**
 * The LazyItemScope receiver lets it serve directly as lazy list item content.
 */
internal val emptyCourierItem: @Composable LazyItemScope.() -> Unit =   { EmptyState("Eşleşen kurye yok") }

internal val messageInputLabel: @Composable () -> Unit =   { Text("Mesaj yaz") }
