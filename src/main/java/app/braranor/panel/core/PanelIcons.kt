/*
 * Gathers the panel's icons in one object, so screens name an icon by its use rather than its
 * Material name. All but volumeOff alias Icons.Filled vectors. volumeOff is built from a path
 * once, when the object is first used.
 */
package app.braranor.panel.core

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/** The panel's icons, from material-icons-core; volumeOff has none there and is a plain ring. */
object PanelIcons {
    val live: ImageVector = Icons.Filled.LocationOn
    val couriers: ImageVector = Icons.Filled.Person
    val orders: ImageVector = Icons.Filled.ShoppingCart
    val approvals: ImageVector = Icons.Filled.CheckCircle
    val messages: ImageVector = Icons.Filled.Email
    val phone: ImageVector = Icons.Filled.Phone
    val volumeOn: ImageVector = Icons.Filled.Notifications
    /**
     * The viewport is 24 by 24 at 24dp, so path units equal dp. Each circle is drawn as two half
     * arcs, because an arc that ends at its own start draws nothing.
     */
    val volumeOff: ImageVector = ImageVector.Builder("VolumeOff", 24.dp, 24.dp, 24f, 24f).path(fill = SolidColor(androidx.compose.ui.graphics.Color.Black)) {
        // A ring: outer circle, inner circle cut out (even-odd).
        moveTo(12f, 3f); arcToRelative(9f, 9f, 0f, true, true, 0f, 18f); arcToRelative(9f, 9f, 0f, true, true, 0f, -18f); close()
        // The inner circle uses the opposite sweep flag from the outer one. It therefore winds the
        // other way, and its inside stays unfilled.
        moveTo(12f, 7f); arcToRelative(5f, 5f, 0f, true, false, 0f, 10f); arcToRelative(5f, 5f, 0f, true, false, 0f, -10f); close()
    }.build()
}
