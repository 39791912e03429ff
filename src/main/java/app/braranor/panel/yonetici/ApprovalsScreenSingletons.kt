/*
 * Holds fixed Turkish labels, button captions and a phone icon as top-level composable lambdas, so
 * each lambda is created once and the same instance is handed to every caller on every
 * recomposition.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.braranor.panel.core.PanelIcons

internal val redReasonLabel: @Composable () -> Unit = { Text("Red sebebi *") }
/**
 * The RowScope receiver matches the content slot of Material3 buttons, while the lambdas without
 * it fit label and title slots instead.
 */
internal val rejectButtonText: @Composable RowScope.() -> Unit = { Text("Reddet") }
internal val cancelButtonText: @Composable RowScope.() -> Unit = { Text("Vazgeç") }

internal val noteLabel: @Composable () -> Unit = { Text("Not (isteğe bağlı)") }
/**
 * Same text as rejectButtonText but a separate value, so editing one caption leaves the other
 * unchanged; each Vazgeç caption is likewise independent of the others.
 */
internal val rejectDialogButton: @Composable RowScope.() -> Unit = { Text("Reddet") }
internal val cancelDialogButton: @Composable RowScope.() -> Unit = { Text("Vazgeç") }

internal val deleteAccountTitle: @Composable () -> Unit = { Text("Hesap silmeyi onayla") }
internal val confirmButton: @Composable RowScope.() -> Unit = { Text("Onayla") }
internal val cancelConfirmButton: @Composable RowScope.() -> Unit = { Text("Vazgeç") }

internal val objectToEndOfDayLabel: @Composable () -> Unit = { Text("Gün sonuna itiraz et") }
internal val objectionNoteLabel: @Composable () -> Unit = { Text("İtiraz notu") }
internal val objectButton: @Composable RowScope.() -> Unit = { Text("İtiraz et") }
internal val cancelObjectButton: @Composable RowScope.() -> Unit = { Text("Vazgeç") }

internal val acceptAndOpenAccountLabel: @Composable () -> Unit = { Text("Kabul et ve hesap aç") }

internal val phoneIcon: @Composable () -> Unit = {
    Icon(PanelIcons.phone, contentDescription = "Ara", tint = MaterialTheme.colorScheme.primary)
}

internal val startTimeLabel: @Composable () -> Unit = { Text("Başlangıç (SS:DD)") }
internal val endTimeLabel: @Composable () -> Unit = { Text("Bitiş (SS:DD)") }

internal val openAccountButton: @Composable RowScope.() -> Unit = { Text("Hesap aç") }
internal val cancelOpenAccountButton: @Composable RowScope.() -> Unit = { Text("Vazgeç") }

internal val courierOpenedText: @Composable () -> Unit = { Text("Kurye hesabı açıldı") }

internal val shareButton: @Composable RowScope.() -> Unit = { Text("Paylaş") }
internal val copyAndCloseButton: @Composable RowScope.() -> Unit = { Text("Kopyala ve kapat") }
