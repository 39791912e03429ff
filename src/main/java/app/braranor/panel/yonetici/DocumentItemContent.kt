/*
 * Renders one courier document as a card in a manager review panel: the courier name, a readable
 * document type, the creation time, a status badge, an optional review note and an optional
 * verifier suggestion. The caller builds the class with the item and shared Compose state holders,
 * then calls the instance to emit the UI. Approve and reject buttons appear only while the item
 * awaits review. Both buttons are disabled while refreshing is true. Approve passes the shared
 * state to DocumentApproveAction, and reject passes rejectionNote and reviewingDocument to
 * DocumentRejectPrepareAction.
 */
package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.SecondaryButton
import app.braranor.panel.core.StatusBadge
import app.braranor.panel.core.dateTime

import java.util.Locale

import kotlinx.coroutines.CoroutineScope

/**
 * The MutableState parameters are the caller's own holders, so any write through them recomposes
 * every composable that reads them.
 */
internal class DocumentItemContent(
    private val item: CourierDocumentItem,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val refreshing: MutableState<Boolean>,
    private val documents: MutableState<List<CourierDocumentItem>>,
    private val srcReport: MutableState<SrcReport?>,
    private val error: MutableState<String>,
    private val rejectionNote: MutableState<String>,
    private val reviewingDocument: MutableState<CourierDocumentItem?>,
    private val info: VerifierBadgeInfo? = null,
) {
    /**
     * Because invoke is an operator, an instance is called like a composable function, as in
     * DocumentItemContent(...)().
     */
    @Composable
    operator fun invoke() {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this column only the width the badge leaves, so a long courier
                // name is cut with an ellipsis instead of pushing the badge off the row.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        item.courier.name,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // The type is upper-cased with Locale.ROOT so matching does not depend on the
                    // device locale. For example, "src_cert" becomes "SRC_CERT" and shows "SRC
                    // Belgesi". An unknown type is shown unchanged, in its original casing.
                    Text(
                        when (item.type.uppercase(Locale.ROOT)) {
                            "SRC", "SRC_CERT" -> "SRC Belgesi"
                            "P1", "P1_CERT" -> "P1 Belgesi"
                            "ID_FRONT" -> "Kimlik Ön"
                            "ID_BACK" -> "Kimlik Arka"
                            "LICENSE_FRONT" -> "Ehliyet Ön"
                            "LICENSE_BACK" -> "Ehliyet Arka"
                            "CRIMINAL_RECORD_PROOF" -> "Adli Sicil Kanıtı"
                            else -> item.type
                        },
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    Text(
                        dateTime(item.createdAt),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
                // Unlike the type, the status is matched case-sensitively. The readable label
                // comes first, and the raw status is passed as the badge's second argument.
                StatusBadge(
                    when (item.status) {
                        "PENDING_REVIEW" -> "İnceleniyor"
                        "APPROVED" -> "Onaylı"
                        "REJECTED" -> "Reddedildi"
                        else -> item.status
                    },
                    item.status,
                )
            }
            // The note is shown only when it is non-null and not blank, so a whitespace-only note
            // is left out.
            item.reviewNote?.takeIf { it.isNotBlank() }?.let { note ->
                Text(
                    "Not: $note",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The document verifier's suggestion, when DocumentRowContent found one.
            info?.let { StatusBadge(it.label, it.statusKey) }
            // Only the exact string "PENDING_REVIEW" shows the buttons, so any other casing hides
            // them.
            if (item.status == "PENDING_REVIEW") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The action is rebuilt only when scope, repository or item changes. A new
                    // state holder passed alongside unchanged keys keeps the action built with the
                    // earlier holder.
                    val onApprove = remember(scope, repository, item) {
                        DocumentApproveAction(
                            scope = scope,
                            repository = repository,
                            doc = item,
                            refreshing = refreshing,
                            documents = documents,
                            srcReport = srcReport,
                            error = error,
                        )
                    }
                    // Reading refreshing.value here recomposes the button whenever the flag flips,
                    // so it stays disabled for the whole refresh.
                    ActionButton(
                        text = "Onayla",
                        enabled = !refreshing.value,
                        modifier = Modifier.weight(1f),
                        onClick = onApprove,
                    )
                    // This action is keyed on item alone, so it keeps its first rejectionNote and
                    // reviewingDocument holders for as long as the item is unchanged.
                    val onReject = remember(item) {
                        DocumentRejectPrepareAction(
                            doc = item,
                            rejectionNote = rejectionNote,
                            reviewingDocument = reviewingDocument,
                        )
                    }
                    SecondaryButton(
                        text = "Reddet",
                        enabled = !refreshing.value,
                        modifier = Modifier.weight(1f),
                        onClick = onReject,
                    )
                }
            }
        }
    }
}
