/*
 * Fixed text composables for the orders screen's courier picker and order-cancellation controls,
 * each a single top-level instance reused wherever it is passed.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver matches the content slot of Material3 buttons, which lay out their content
 * in a row.
 */
internal val cancelButtonLabel: @Composable RowScope.() -> Unit =   { Text("Vazgeç") }

internal val courierSelectLabel: @Composable () -> Unit =   { Text("Kurye seç") }

internal val noCourierItem: @Composable LazyItemScope.() -> Unit =   { Text("Bu bölgede kurye yok") }

internal val cancelOrderButtonLabel: @Composable RowScope.() -> Unit =   { Text("İptal et") }

/**
 * Shows the same text as cancelButtonLabel but is a separate instance.
 */
internal val dismissButtonLabel: @Composable RowScope.() -> Unit =   { Text("Vazgeç") }

internal val cancelOrderLabel: @Composable () -> Unit =   { Text("Siparişi iptal et") }

internal val cancelReasonLabel: @Composable () -> Unit =   { Text("İptal nedeni") }
