/*
 * Opens the phone dialer prefilled with the applicant's phone number through an ACTION_DIAL intent
 * with a tel: URI.
 */
package app.braranor.panel.yonetici

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class DialCourierAction(
    private val context: Context,
    private val app: CourierApplication,
) : () -> Unit {
    override fun invoke() {
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${app.phone}")))
    }
}
