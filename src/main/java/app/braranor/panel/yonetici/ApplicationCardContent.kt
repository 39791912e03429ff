/*
 * Renders one courier application as a card: a name row with a status badge, a contact line,
 * optional details and note, then action buttons chosen by the application's status. The class
 * keeps no state of its own. It holds state objects supplied by its caller and passes them to
 * handler objects. Each handler is constructed and invoked right away, inside the button's click
 * lambda. Every button is disabled while refreshing is true. Accept passes only the accept-form
 * states and zones to its handler, while contact and reject also pass the repository, the scope
 * and every list state.
 */
package app.braranor.panel.yonetici

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge
import kotlinx.coroutines.CoroutineScope

/**
 * Every MutableState here is owned by the caller, so a write made through a handler is seen by all
 * composables reading that state, not only this card.
 */
internal class ApplicationCardContent(
    private val application: CourierApplication,
    private val context: Context,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val section: MutableState<String>,
    private val refreshing: MutableState<Boolean>,
    private val documents: MutableState<List<CourierDocumentItem>>,
    private val reconciliations: MutableState<List<Reconciliation>>,
    private val shiftReport: MutableState<ShiftReport?>,
    private val appFilter: MutableState<String>,
    private val applications: MutableState<List<CourierApplication>>,
    private val zones: MutableState<List<ZoneOption>>,
    private val deletions: MutableState<List<DeletionRequestItem>>,
    private val rejections: MutableState<List<Rejection>>,
    private val error: MutableState<String>,
    private val acceptTarget: MutableState<CourierApplication?>,
    private val acceptZoneId: MutableState<String>,
    private val acceptEmployment: MutableState<String>,
    private val acceptShiftStart: MutableState<String>,
    private val acceptShiftEnd: MutableState<String>,
) {
    /**
     * Reads refreshing.value for each button's enabled flag, so the card recomposes whenever that
     * flag changes.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the name all width the badge does not need, and a long name is
                // cut to one line with an ellipsis instead of pushing the badge off the row.
                Text(
                    "${application.name} ${application.surname}",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // The first argument is the label from applicationStatusLabel, and the second is
                // the raw status string unchanged.
                StatusBadge(
                    applicationStatusLabel(application.status),
                    application.status
                )
            }
            // Zone fallback order: zoneName if non-null, otherwise "Açılınca haber ver" when
            // wantsNotifyWhenOpen is set, otherwise "Bölge yok". For example, a null zoneName with
            // wantsNotifyWhenOpen true and birth year 1998 ends in "· 1998 · Açılınca haber ver".
            Text(
                "Tel: ${application.phone} · ${application.birthYear} · ${application.zoneName ?: if (application.wantsNotifyWhenOpen) "Açılınca haber ver" else "Bölge yok"}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            // Null fields are dropped before joining. Any employment value other than "FULL_TIME"
            // shows as "Part-time". For example, employment "FULL_TIME", license null and vehicle
            // "125cc" give "Tam gün · Motor: 125cc".
            val details = listOf(
                application.employment?.let { if (it == "FULL_TIME") "Tam gün" else "Part-time" },
                application.license?.let { "Ehliyet: $it" },
                application.vehicle?.let { "Motor: $it" },
            ).filterNotNull().joinToString(" · ")
            // When all three fields are null, the joined string is empty and no Text is emitted,
            // so the column has no blank spaced row.
            if (details.isNotBlank()) {
                Text(
                    details,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // A null or blank note renders nothing.
            application.note
                ?.takeIf { it.isNotBlank() }
                ?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The call button stays available for every status. Its action needs only the
                // context and the application.
                SecondaryButton(
                    "Ara",
                    enabled = !refreshing.value,
                    modifier = Modifier.weight(1f)
                ) { DialCourierAction(context, application)() }
                // "Görüşüldü" is offered only while the status is exactly "NEW".
                if (application.status == "NEW") {
                    SecondaryButton(
                        "Görüşüldü",
                        enabled = !refreshing.value,
                        modifier = Modifier.weight(1f)
                    ) {
                        ContactApplicationHandler(
                            scope,
                            repository,
                            application,
                            refreshing,
                            section,
                            documents,
                            reconciliations,
                            shiftReport,
                            appFilter,
                            applications,
                            zones,
                            deletions,
                            rejections,
                            error
                        )()
                    }
                }
            }
            // Accept and reject appear only for "NEW" or "CONTACTED"; any other status leaves just
            // the call row.
            if (application.status == "NEW" || application.status == "CONTACTED") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    ActionButton(
                        "Kabul et",
                        enabled = !refreshing.value,
                        modifier = Modifier.weight(1f)
                    ) {
                        // Accepting only hands the application, the zone list and the accept-form
                        // states to the handler; no repository or scope is passed here.
                        PrepareAcceptHandler(
                            application,
                            acceptTarget,
                            zones,
                            acceptZoneId,
                            acceptEmployment,
                            acceptShiftStart,
                            acceptShiftEnd
                        )()
                    }
                    SecondaryButton(
                        "Reddet",
                        enabled = !refreshing.value,
                        modifier = Modifier.weight(1f)
                    ) {
                        // Takes the same arguments in the same order as ContactApplicationHandler,
                        // so a change to one list of arguments likely needs the same change in the
                        // other.
                        RejectApplicationHandler(
                            scope,
                            repository,
                            application,
                            refreshing,
                            section,
                            documents,
                            reconciliations,
                            shiftReport,
                            appFilter,
                            applications,
                            zones,
                            deletions,
                            rejections,
                            error
                        )()
                    }
                }
            }
        }
    }
}
