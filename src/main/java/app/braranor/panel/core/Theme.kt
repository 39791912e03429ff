package app.braranor.panel.core

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/** Background and text colour pairs for the status groups. */
class PanelStatusColors(
    val success: Color, val onSuccess: Color,
    val warning: Color, val onWarning: Color,
    val info: Color, val onInfo: Color,
    val danger: Color, val onDanger: Color,
    val neutral: Color, val onNeutral: Color,
)

val panelStatusColors = PanelStatusColors(
    success = Color(0xFFDCF5E3), onSuccess = Color(0xFF14532D),
    warning = Color(0xFFFFF1D6), onWarning = Color(0xFF7A4A00),
    info = Color(0xFFDDE9FF), onInfo = Color(0xFF1E3A8A),
    danger = Color(0xFFFDE0E0), onDanger = Color(0xFF8B1A1A),
    neutral = Color(0xFFECEEF1), onNeutral = Color(0xFF374151),
)

/** Tabular digits, so amounts line up. */
val tabularText: TextStyle
    @Composable get() = MaterialTheme.typography.bodyMedium.copy(fontFeatureSettings = "tnum", fontWeight = FontWeight.SemiBold)
