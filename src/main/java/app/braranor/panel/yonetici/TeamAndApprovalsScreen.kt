/*
 * Shows the staff-and-approvals tab: a filter row picks one of seven sections, and the body lists
 * that section's items from state this screen remembers. refreshSection maps the current section
 * to a loader. Every loader goes through loading, which raises the shared refreshing flag and
 * turns failures into an error message. Row builders and decision actions receive the same
 * MutableState holders, so they can change lists and reload without callbacks. Each dialog opens
 * when its nullable target holder is set and closes when it is set back to null. A separate dialog
 * shows the login and temporary password of a newly opened courier account.
 */
package app.braranor.panel.yonetici

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.ActionButton
import app.braranor.panel.core.FilterRow
import app.braranor.panel.core.PanelCard
import app.braranor.panel.core.ScreenBody
import app.braranor.panel.core.userMessage
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The parts of the tab. The codes after TEAM are the ones the Operasyon approvals card opens. */
private val teamSections = listOf(
    "TEAM" to "Ekip",
    "DOCUMENTS" to "Belgeler",
    "CASH" to "Nakit",
    "APPLICATIONS" to "Başvurular",
    "SHIFTS" to "Vardiya",
    "DELETIONS" to "Silme",
    "REJECTIONS" to "Retler",
)

/**
 * Role codes paired with their labels for the create-staff FilterRow; the add button resets the
 * form to "DISPATCHER".
 */
private val staffRoles = listOf("DISPATCHER" to "Kurye Şefi", "MANAGER" to "Yönetici")
/**
 * Employment choices in the accept dialog; acceptEmployment starts as "", so neither option is
 * selected until the user picks one.
 */
private val acceptEmployments = listOf("FULL_TIME" to "Tam gün", "PART_TIME" to "Part-time")

/** Ekip & Onay: the staff accounts and the approvals, one section at a time. */
@Composable
fun TeamAndApprovalsScreen(repository: ManagerRepository, padding: PaddingValues, selectedSection: String) {
    // The scope is tied to this composable, so loads and dialog confirms launched on it are
    // cancelled when the screen leaves composition, and loading rethrows that cancellation instead
    // of reporting it.
    val scope = rememberCoroutineScope()
    // The context is used for the dial action, the clipboard and the share chooser in the
    // credentials dialog.
    val context = LocalContext.current
    // Seeded from ManagerApp and seeded again whenever it asks for another section.
    val section = remember(selectedSection) { mutableStateOf(selectedSection) }
    // This is the shared busy flag: loading raises it, and the add button and every TargetDialog
    // confirm here are disabled while it is true.
    val refreshing = remember { mutableStateOf(false) }
    // The page-level message that ScreenBody shows; TargetDialog also copies it after a confirm to
    // decide whether to show a refusal.
    val error = remember { mutableStateOf("") }
    // Each section's data starts out empty and is filled only by its own section's loader, so
    // switching sections never clears another section's list.
    val users = remember { mutableStateOf<List<StaffUser>>(emptyList()) }
    val zones = remember { mutableStateOf<List<ZoneOption>>(emptyList()) }
    val documents = remember { mutableStateOf<List<CourierDocumentItem>>(emptyList()) }
    // Stays null until DOCUMENTS loads; while it is null the SRC card is left out.
    val srcReport = remember { mutableStateOf<SrcReport?>(null) }
    val reconciliations = remember { mutableStateOf<List<Reconciliation>>(emptyList()) }
    // Null means not loaded yet, which is different from loaded with no requests. Its weekStart is
    // passed back on each reload, so the same week stays on screen.
    val shiftReport = remember { mutableStateOf<ShiftReport?>(null) }
    // Starts at "NEW"; the empty code is the Tümü option and is passed to repository.applications
    // unchanged.
    val appFilter = remember { mutableStateOf("NEW") }
    val applications = remember { mutableStateOf<List<CourierApplication>>(emptyList()) }
    val deletions = remember { mutableStateOf<List<DeletionRequestItem>>(emptyList()) }
    val rejections = remember { mutableStateOf<List<Rejection>>(emptyList()) }
    // Dialog state: the create-staff form, and the item each dialog is open for.
    val creating = remember { mutableStateOf(false) }
    // The create-form fields below are reset by the add button each time the dialog opens, not
    // when it closes.
    val role = remember { mutableStateOf("DISPATCHER") }
    val name = remember { mutableStateOf("") }
    val login = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val zoneId = remember { mutableStateOf("") }
    // saving is set to true by the confirm click and passed to createTeamUser; while it is true
    // the confirm button stays disabled.
    val saving = remember { mutableStateOf(false) }
    // The create dialog's own message, kept apart from error so a failed save is shown inside the
    // dialog rather than on the page.
    val dialogError = remember { mutableStateOf("") }
    val rejectDocReason = remember { mutableStateOf("") }
    // A non-null value opens the reject-document dialog for that item; rejectDocReason holds the
    // text typed there.
    val rejectDocTarget = remember { mutableStateOf<CourierDocumentItem?>(null) }
    val disputeNote = remember { mutableStateOf("") }
    // The same pattern applies to reconciliation objections, shift rejections, deletion
    // confirmations and application acceptances: each target opens its own TargetDialog.
    val disputeTarget = remember { mutableStateOf<Reconciliation?>(null) }
    val shiftRejectNote = remember { mutableStateOf("") }
    val shiftRejectTarget = remember { mutableStateOf<ShiftReportCourier?>(null) }
    val deletionConfirmTarget = remember { mutableStateOf<DeletionRequestItem?>(null) }
    val acceptTarget = remember { mutableStateOf<CourierApplication?>(null) }
    val acceptZoneId = remember { mutableStateOf("") }
    val acceptEmployment = remember { mutableStateOf("") }
    val acceptShiftStart = remember { mutableStateOf("") }
    val acceptShiftEnd = remember { mutableStateOf("") }
    // Set through ApprovalsAcceptApplication; a non-null value opens the credentials dialog at the
    // end of this function.
    val createdAccount = remember { mutableStateOf<AcceptResult?>(null) }

    // section.value is read when the function runs, not when it is declared. For example, "CASH"
    // goes to refreshApprovals, which switches on the section again and loads reconciliations,
    // while TEAM and DOCUMENTS use their own loaders.
    suspend fun refreshSection() = when (section.value) {
        "TEAM" -> refreshTeamUsersTab(repository, refreshing, users, zones, error)
        "DOCUMENTS" -> refreshDocumentsAndSrc(repository, refreshing, documents, srcReport, error)
        else -> refreshApprovals(repository, refreshing, section, documents, reconciliations, shiftReport, appFilter, applications, zones, deletions, rejections, error)
    }

    // The caller's padding is applied once here, which is why ScreenBody below gets empty
    // PaddingValues.
    Column(Modifier.fillMaxSize().padding(padding)) {
        // Choosing a chip writes section.value, and the key block below reacts to that change.
        // Because section is remembered with selectedSection as its key, a new selectedSection
        // from the caller overrides the local choice.
        FilterRow(options = teamSections, selected = section.value, onSelect = { section.value = it })
        // Keyed on the section, so a newly chosen section gets its own first load.
        key(section.value) {
            // onRefresh is a suspend lambda that calls refreshSection, so a pull-to-refresh
            // reloads only the section currently shown.
            ScreenBody(PaddingValues(), refreshing.value, error.value, onRefresh = { refreshSection() }) {
                // The 24dp bottom padding keeps the last card clear of the bottom edge.
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 24.dp)) {
                    when (section.value) {
                        "TEAM" -> {
                            // Both values are read once per composition, and the item lambdas
                            // below capture these snapshots.
                            val list = users.value
                            // This builds an id-to-name lookup for the rows; if two zones share an
                            // id, associate keeps the last one.
                            val zoneNames = zones.value.associate { it.id to it.name }
                            item {
                                // The button is disabled while loading. It clears every form field
                                // and dialogError, so values from an earlier attempt never
                                // reappear, and only then sets creating to open the dialog.
                                ActionButton("Ekip üyesi ekle", !refreshing.value, Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
                                    role.value = "DISPATCHER"; name.value = ""; login.value = ""; password.value = ""; zoneId.value = ""
                                    dialogError.value = ""
                                    creating.value = true
                                }
                            }
                            // Each row is keyed by user id, so Compose keeps each row's state
                            // attached to the same user even when the order changes.
                            items(list.size, key = { list[it].id }) { TeamUsersItem(list, scope, repository, zoneNames, refreshing, users, zones, error)(this, it) }
                        }
                        "DOCUMENTS" -> {
                            val list = documents.value
                            // The SRC card, when loaded, is always the first item, above the
                            // documents.
                            srcReport.value?.let { report -> item { SrcReportCard(report) } }
                            // Documents start empty, so this placeholder also shows before the
                            // first load finishes.
                            if (list.isEmpty()) item(content = ComposableSingletons.noDocumentsItem)
                            // The row builder gets the same list the keys were taken from, so the
                            // index always matches.
                            items(list.size, key = { list[it].id }) {
                                DocumentRowContent(list, scope, repository, refreshing, documents, srcReport, error, rejectDocReason, rejectDocTarget)(this, it)
                            }
                        }
                        "CASH" -> {
                            val list = reconciliations.value
                            // Unlike documents and shifts, this section has no placeholder for an
                            // empty list.
                            items(list.size, key = { list[it].id }) {
                                ApprovalsItemContent(list, scope, repository, section, refreshing, documents, reconciliations, shiftReport, appFilter,
                                    applications, zones, deletions, rejections, error, disputeNote, disputeTarget)(this, it)
                            }
                        }
                        "APPLICATIONS" -> {
                            val list = applications.value
                            // Picking a filter sets appFilter and launches refreshSection, which
                            // reaches refreshApprovals and reloads applications with the new
                            // filter. "ACCEPTED" has a label but is not offered as a filter.
                            item {
                                FilterRow(
                                    options = listOf("NEW", "CONTACTED", "REJECTED", "").map { it to if (it.isEmpty()) "Tümü" else applicationStatusLabel(it) },
                                    selected = appFilter.value,
                                    onSelect = { appFilter.value = it; scope.launch { refreshSection() } },
                                )
                            }
                            // The accept-dialog holders are passed to the row, which can set
                            // acceptTarget to open the accept dialog below.
                            items(list.size, key = { list[it].id }) {
                                ApplicationRowContent(list, context, scope, repository, section, refreshing, documents, reconciliations, shiftReport, appFilter,
                                    applications, zones, deletions, rejections, error, acceptTarget, acceptZoneId, acceptEmployment, acceptShiftStart, acceptShiftEnd)(this, it)
                            }
                        }
                        "SHIFTS" -> {
                            // Only couriers who sent a request for the week have something to decide.
                            val list = shiftReport.value?.couriers.orEmpty().filter { it.requestId != null }
                            // The null check keeps the placeholder from showing before the first
                            // load; after that, it shows when no courier has a requestId.
                            if (shiftReport.value != null && list.isEmpty()) item(content = ComposableSingletons.noShiftRequestsItem)
                            // Shift rows are keyed by courierId, because these entries are per
                            // courier rather than per request.
                            items(list.size, key = { list[it].courierId }) {
                                ShiftCourierRowContent(list, scope, repository, section, refreshing, documents, reconciliations, shiftReport, appFilter,
                                    applications, zones, deletions, rejections, error, shiftRejectNote, shiftRejectTarget)(this, it)
                            }
                        }
                        "DELETIONS" -> {
                            // The row gets deletionConfirmTarget, so deleting goes through the
                            // confirmation dialog below rather than running at once.
                            val list = deletions.value
                            items(list.size, key = { list[it].id }) {
                                DeletionRequestRowContent(list, scope, repository, section, refreshing, deletionConfirmTarget, documents, reconciliations,
                                    shiftReport, appFilter, applications, zones, deletions, rejections, error)(this, it)
                            }
                        }
                        "REJECTIONS" -> {
                            // There is no empty placeholder here; an empty list shows only the
                            // filter row above.
                            val list = rejections.value
                            items(list.size, key = { list[it].id }) {
                                RejectionRowContent(list, scope, repository, section, refreshing, documents, reconciliations, shiftReport, appFilter,
                                    applications, zones, deletions, rejections, error)(this, it)
                            }
                        }
                    }
                }
            }
        }
    }

    // Dismissing only sets creating to false; the typed values remain until the add button resets
    // them.
    if (creating.value) {
        AlertDialog(
            onDismissRequest = { creating.value = false },
            title = ComposableSingletons.newTeamUserTitle,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // horizontalPadding is 0dp, so the chips line up with the text fields inside
                    // the dialog.
                    FilterRow(options = staffRoles, selected = role.value, horizontalPadding = 0.dp, onSelect = { role.value = it })
                    OutlinedTextField(name.value, { name.value = it }, label = ComposableSingletons.fullNameLabel, singleLine = true)
                    OutlinedTextField(login.value, { login.value = it }, label = ComposableSingletons.loginLabel, singleLine = true)
                    OutlinedTextField(password.value, { password.value = it }, label = ComposableSingletons.temporaryPasswordLabel, singleLine = true)
                    // The empty zone code, labelled Bölgesiz, comes first and is the value the add
                    // button resets to.
                    FilterRow(options = listOf("" to "Bölgesiz") + zones.value.map { it.id to it.name }, selected = zoneId.value,
                        horizontalPadding = 0.dp, onSelect = { zoneId.value = it })
                    // A blank dialogError takes no space; the message appears only once
                    // createTeamUser sets one.
                    if (dialogError.value.isNotBlank()) Text(dialogError.value, color = MaterialTheme.colorScheme.error)
                }
            },
            confirmButton = {
                // The starred fields are required and the password needs 8 characters, as the labels say.
                TextButton(
                    onClick = {
                        saving.value = true
                        dialogError.value = ""
                        scope.launch { createTeamUser(repository, role, name, login, password, zoneId, saving, creating, refreshing, users, zones, error, dialogError) }
                    },
                    enabled = !saving.value && name.value.isNotBlank() && login.value.isNotBlank() && password.value.length >= 8,
                    content = ComposableSingletons.createTeamUserButton,
                )
            },
            dismissButton = { TextButton(onClick = { creating.value = false }, content = ComposableSingletons.cancelTeamUserButton) },
        )
    }
    // The dialog title is the courier's name; confirming runs rejectDocument with the typed reason
    // and the same list holders the DOCUMENTS section shows.
    TargetDialog(rejectDocTarget, scope, refreshing.value, error, { Text(it.courier.name) }, ComposableSingletons.rejectDocumentButton, ComposableSingletons.cancelRejectDocumentButton,
        onConfirm = { rejectDocument(repository, it, refreshing, rejectDocReason, rejectDocTarget, documents, srcReport, error) }) {
        // This field has no singleLine flag, so the reason may span several lines.
        OutlinedTextField(rejectDocReason.value, { rejectDocReason.value = it }, label = ComposableSingletons.rejectDocumentReasonLabel)
    }
    // ApprovalsDecideReconciliation is built and then invoked right away with (), inside the
    // suspend onConfirm.
    TargetDialog(disputeTarget, scope, refreshing.value, error, { objectToEndOfDayLabel() }, objectButton, cancelObjectButton,
        onConfirm = {
            ApprovalsDecideReconciliation(repository, it, disputeNote, disputeTarget, refreshing, section, documents, reconciliations, shiftReport,
                appFilter, applications, zones, deletions, rejections, error)()
        }) {
        OutlinedTextField(disputeNote.value, { disputeNote.value = it }, label = objectionNoteLabel)
    }
    // The typed note and the target are passed to rejectShiftReport together with every section
    // holder.
    TargetDialog(shiftRejectTarget, scope, refreshing.value, error, { Text(it.courierName) }, rejectDialogButton, cancelDialogButton,
        onConfirm = {
            rejectShiftReport(repository, it, shiftRejectNote, shiftRejectTarget, refreshing, section, documents, reconciliations, shiftReport,
                appFilter, applications, zones, deletions, rejections, error)
        }) {
        OutlinedTextField(shiftRejectNote.value, { shiftRejectNote.value = it }, label = noteLabel)
    }
    // For deletions, the body shows no input, only whose account is affected.
    TargetDialog(deletionConfirmTarget, scope, refreshing.value, error, { deleteAccountTitle() }, confirmButton, cancelConfirmButton,
        onConfirm = {
            confirmDeletion(repository, it, deletionConfirmTarget, refreshing, section, documents, reconciliations, shiftReport,
                appFilter, applications, zones, deletions, rejections, error)
        }) {
        // This reads as "<userName> (<userLogin>)", so the user can check the login before
        // confirming.
        Text("${it.userName} (${it.userLogin})")
    }
    // The lambda parameter is named app, which is the CourierApplication held in acceptTarget.
    TargetDialog(acceptTarget, scope, refreshing.value, error, { acceptAndOpenAccountLabel() }, openAccountButton, cancelOpenAccountButton,
        onConfirm = {
            ApprovalsAcceptApplication(repository, it, acceptZoneId, acceptEmployment, acceptShiftStart, acceptShiftEnd, acceptTarget, createdAccount,
                refreshing, section, documents, reconciliations, shiftReport, appFilter, applications, zones, deletions, rejections, error)()
        }) { app ->
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name and phone take the free width, so the call button always stays visible
                // at the end of the row.
                Text("${app.name} ${app.surname} · ${app.phone}", Modifier.weight(1f))
                // DialCourierAction is itself the click handler and receives the context and the
                // application.
                IconButton(onClick = DialCourierAction(context, app), content = phoneIcon)
            }
            // Unlike the create dialog, there is no empty zone option here; acceptZoneId starts as
            // "", so no chip is selected at first.
            FilterRow(options = zones.value.map { it.id to it.name }, selected = acceptZoneId.value, horizontalPadding = 0.dp, onSelect = { acceptZoneId.value = it })
            FilterRow(options = acceptEmployments, selected = acceptEmployment.value, horizontalPadding = 0.dp, onSelect = { acceptEmployment.value = it })
            // The shift start and end times are plain text that is not checked here; they are
            // handed to ApprovalsAcceptApplication as typed.
            OutlinedTextField(acceptShiftStart.value, { acceptShiftStart.value = it }, label = startTimeLabel, singleLine = true)
            OutlinedTextField(acceptShiftEnd.value, { acceptShiftEnd.value = it }, label = endTimeLabel, singleLine = true)
        }
    }
    // The same text is shown, copied and shared, so all three always carry the same login and
    // password.
    createdAccount.value?.let { account ->
        val text = "Kullanıcı adı: ${account.login}\nGeçici şifre: ${account.temporaryPassword}"
        // The confirm button copies and then closes; if getSystemService returns null, the ?.
        // skips the copy but still closes. The share button opens the chooser and leaves the
        // dialog open.
        AlertDialog(
            onDismissRequest = { createdAccount.value = null },
            title = courierOpenedText,
            text = { Text(text) },
            confirmButton = {
                TextButton(
                    onClick = {
                        context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("Kurye hesabı", text))
                        createdAccount.value = null
                    },
                    content = copyAndCloseButton,
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null)) },
                    content = shareButton,
                )
            },
        )
    }
}

/**
 * A dialog for the item in [target]: dismissing clears it, confirming runs [onConfirm] in the screen's scope.
 * A refused confirm leaves the dialog open with the message that [onConfirm] put in [error].
 */
@Composable
internal fun <T : Any> TargetDialog(
    target: MutableState<T?>,
    scope: CoroutineScope,
    busy: Boolean,
    error: MutableState<String>,
    title: @Composable (T) -> Unit,
    confirmText: @Composable RowScope.() -> Unit,
    dismissText: @Composable RowScope.() -> Unit,
    onConfirm: suspend (T) -> Unit,
    text: @Composable (T) -> Unit,
) {
    // Nothing is composed while the target is null, so setting the holder to null is all it takes
    // to close the dialog.
    val shown = target.value ?: return
    // Keyed on the shown item, so opening the dialog for another item starts without the previous
    // refusal.
    val refusal = remember(shown) { mutableStateOf("") }
    // The confirm is disabled while busy. After onConfirm returns, error.value is copied into
    // refusal, so an empty error shows nothing and a failure message stays visible inside the
    // dialog.
    AlertDialog(
        onDismissRequest = { target.value = null },
        title = { title(shown) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The caller's body comes first and the refusal appears under it.
                text(shown)
                if (refusal.value.isNotBlank()) Text(refusal.value, color = MaterialTheme.colorScheme.error)
            }
        },
        confirmButton = { TextButton(onClick = { scope.launch { onConfirm(shown); refusal.value = error.value } }, enabled = !busy, content = confirmText) },
        dismissButton = { TextButton(onClick = { target.value = null }, content = dismissText) },
    )
}

/** The SRC compliance of all couriers, from the server's report. */
@Composable
private fun SrcReportCard(report: SrcReport) {
    // Three lines are shown: counts, dates and any missing couriers.
    PanelCard {
        Text("SRC uyumu", style = MaterialTheme.typography.titleSmall)
        // For example, missing 2, pending 1, approved 5 and total 8 gives "Eksik 2 · İncelemede 1
        // · Onaylı 5 / 8".
        Text("Eksik ${report.counts.missing} · İncelemede ${report.counts.pending} · Onaylı ${report.counts.approved} / ${report.counts.total}")
        // Only dates that are present become parts of the line; a null date adds nothing.
        val dates = listOfNotNull(report.srcRequiredFrom?.let { "Zorunlu: $it" }, report.srcGraceUntil?.let { "Ek süre: $it" })
        // For example, a null srcRequiredFrom, a set srcGraceUntil and srcRequiredNow true give
        // "Ek süre: … · Şu an zorunlu". When everything is absent, this line is empty.
        Text((dates + if (report.srcRequiredNow) listOf("Şu an zorunlu") else emptyList()).joinToString(" · "),
            color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        if (report.missing.isNotEmpty()) {
            // joinToString with no arguments separates the names with ", ".
            Text("Eksik: " + report.missing.joinToString { it.name }, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
        }
    }
}

/**
 * Any code not listed is returned as it is, so a new server status still shows as raw text.
 */
internal fun applicationStatusLabel(status: String): String = when (status) {
    "NEW" -> "Yeni"
    "CONTACTED" -> "Görüşüldü"
    "REJECTED" -> "Reddedildi"
    "ACCEPTED" -> "Kabul edildi"
    else -> status
}

/** Runs [block] with the busy flag up and the old error cleared; a failure leaves its message in [error]. */
internal suspend fun loading(refreshing: MutableState<Boolean>, error: MutableState<String>, fallback: String = "Liste alınamadı", block: suspend () -> Unit) {
    // The flag goes up before the call and the old message is cleared, so a message left over from
    // an earlier load never sits beside new data.
    refreshing.value = true
    error.value = ""
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // The message comes from userMessage, with fallback passed in for the default "Liste
        // alınamadı".
        error.value = e.userMessage(fallback)
    } finally {
        // In the finally block the flag is lowered on success, on failure and on cancellation
        // alike.
        refreshing.value = false
    }
}

/**
 * Users load first and then zones; if staffUsers throws, zones is never requested and keeps its
 * previous value.
 */
internal suspend fun refreshTeamUsersTab(
    repository: ManagerRepository,
    refreshing: MutableState<Boolean>,
    users: MutableState<List<StaffUser>>,
    zones: MutableState<List<ZoneOption>>,
    error: MutableState<String>,
) = loading(refreshing, error) {
    users.value = repository.staffUsers()
    zones.value = repository.zones()
}

/**
 * Only documents in the PENDING_REVIEW state are loaded. If that call throws, srcReport is not
 * requested and the old report stays.
 */
internal suspend fun refreshDocumentsAndSrc(
    repository: ManagerRepository,
    refreshing: MutableState<Boolean>,
    documents: MutableState<List<CourierDocumentItem>>,
    srcReport: MutableState<SrcReport?>,
    error: MutableState<String>,
) = loading(refreshing, error) {
    documents.value = repository.documents("PENDING_REVIEW")
    srcReport.value = repository.srcReport()
}

/**
 * This replaces the deletion list under the same busy flag and error handling as every other
 * loader.
 */
internal suspend fun deletionRequestsRefresh(
    repository: ManagerRepository,
    refreshing: MutableState<Boolean>,
    requests: MutableState<List<DeletionRequestItem>>,
    error: MutableState<String>,
) = loading(refreshing, error) { requests.value = repository.deletionRequests() }

/** Loads the list of the section shown; the approval actions call it after a decision. */
internal suspend fun refreshApprovals(
    repository: ManagerRepository,
    refreshing: MutableState<Boolean>,
    section: MutableState<String>,
    documents: MutableState<List<CourierDocumentItem>>,
    reconciliations: MutableState<List<Reconciliation>>,
    shiftReport: MutableState<ShiftReport?>,
    appFilter: MutableState<String>,
    applications: MutableState<List<CourierApplication>>,
    zones: MutableState<List<ZoneOption>>,
    deletions: MutableState<List<DeletionRequestItem>>,
    rejections: MutableState<List<Rejection>>,
    error: MutableState<String>,
) = loading(refreshing, error) {
    // TEAM matches no branch, so for that section this only raises and lowers the flag and clears
    // the error. DOCUMENTS reloads the documents but not the SRC report.
    when (section.value) {
        "DOCUMENTS" -> documents.value = repository.documents("PENDING_REVIEW")
        "CASH" -> reconciliations.value = repository.reconciliations()
        "APPLICATIONS" -> {
            // Applications use the current filter; zones are reloaded as well, because the accept
            // dialog lists them.
            applications.value = repository.applications(appFilter.value)
            zones.value = repository.zones()
        }
        "SHIFTS" -> shiftReport.value = repository.shiftReport(shiftReport.value?.weekStart)
        "DELETIONS" -> deletions.value = repository.deletionRequests()
        "REJECTIONS" -> rejections.value = repository.rejections()
    }
}
