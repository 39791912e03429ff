/*
 * Callback that opens a tel: URI, built from the stored digits, through the given UriHandler.
 */
package app.braranor.panel.yonetici

import androidx.compose.ui.platform.UriHandler

internal class DialPhoneAction(
    private val uriHandler: UriHandler,
    private val digits: String
) : () -> Unit {
    override fun invoke() {
        uriHandler.openUri("tel:$digits")
    }
}
