package app.braranor.panel.yonetici

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.braranor.panel.core.ManagerAlertSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun setLiveData2(state: MutableState<ManagerRepository.LiveData>, data: ManagerRepository.LiveData) {
    state.value = data
}

private fun setSummary5(state: MutableState<OpsLiveSummary>, summary: OpsLiveSummary) {
    state.value = summary
}

private fun setApprovalsCount8(state: MutableState<PendingApprovalsCount>, count: PendingApprovalsCount) {
    state.value = count
}

private fun setText11(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setOrder17(state: MutableState<Order>, order: Order) {
    state.value = order
}

private fun setOrder20(state: MutableState<Order>, order: Order) {
    state.value = order
}

private fun setCourier23(state: MutableState<TrackingCourier>, courier: TrackingCourier) {
    state.value = courier
}

private fun setQueueCourier26(state: MutableState<QueueCourier>, courier: QueueCourier) {
    state.value = courier
}

private fun setOrder29(state: MutableState<Order>, order: Order) {
    state.value = order
}

private fun setText32(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setText38(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setZones41(state: MutableState<List<ZoneOption>>, list: List<ZoneOption>) {
    state.value = list
}

private fun setText44(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setAlertSnapshot47(
    state: MutableState<ManagerAlertSnapshot>,
    snapshot: ManagerAlertSnapshot
) {
    state.value = snapshot
}

private fun setRestaurants189(
    state: MutableState<List<RestaurantItem>>,
    list: List<RestaurantItem>
) {
    state.value = list
}

private fun setDialogText192(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText195(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText198(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText201(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText204(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText207(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText210(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText213(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText216(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText219(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText222(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText225(state: MutableState<String>, s: String) {
    state.value = s
}

private fun setDialogText228(state: MutableState<String?>, s: String?) {
    state.value = s
}

private fun dialogFieldChange239(state: MutableState<String>, it: String) {
    setDialogText192(state, it)
}

private fun dialogFieldChange241(state: MutableState<String>, it: String) {
    setDialogText195(state, it)
}

private fun dialogFieldChange243(state: MutableState<String>, it: String) {
    setDialogText198(state, it)
}

private fun dialogFieldChange245(state: MutableState<String>, it: String) {
    setDialogText201(state, it)
}

private fun dialogFieldChange247(state: MutableState<String>, it: String) {
    setDialogText204(state, it)
}

private fun dialogFieldChange249(state: MutableState<String>, it: String) {
    setDialogText207(state, it)
}

private fun dialogFieldChange251(state: MutableState<String>, it: String) {
    setDialogText210(state, it)
}

private fun dialogFieldChange254(state: MutableState<String>, it: String) {
    setDialogText213(state, it)
}

private fun dialogFieldChange256(state: MutableState<String>, it: String) {
    setDialogText216(state, it)
}

private fun dialogFieldChange258(state: MutableState<String>, it: String) {
    setDialogText219(state, it)
}

private fun dialogFieldChange260(state: MutableState<String>, it: String) {
    setDialogText222(state, it)
}

private fun dialogFieldChange262(state: MutableState<String>, it: String) {
    setDialogText225(state, it)
}

@Composable
private fun createOrderButton(
    scope: CoroutineScope,
    repo: ManagerRepository,
    onCreated: () -> Unit,
    createSubmitting: MutableState<Boolean>,
    pickupAddress: MutableState<String>,
    destAddress: MutableState<String>,
    customerPhone: MutableState<String>,
    amountText: MutableState<String>,
    createError: MutableState<String?>,
    customerName: MutableState<String>,
    pickupContact: MutableState<String>,
    destDistrict: MutableState<String>,
    destNeighborhood: MutableState<String>,
    destDetail: MutableState<String>,
    selectedZoneName: MutableState<String>,
    selectedScheduledAt: MutableState<String>,
    orderNote: MutableState<String>
) {
    // Only pickup address, destination address and phone are required to enable the button. The
    // other text fields may be blank and are sent as trimmed, possibly empty strings.
    val enabled = !isSubmitting230(createSubmitting) &&
        dialogText191(pickupAddress).isNotBlank() &&
        dialogText194(destAddress).isNotBlank() &&
        dialogText212(customerPhone).isNotBlank()
    // The lambda is keyed only on scope, repo and onCreated. The form fields are read through
    // their state holders when the button is clicked, so it still sends the current text without
    // being rebuilt on every keystroke.
    val onCreate: () -> Unit = remember(scope, repo, onCreated) {
        {
            // The amount is entered in lira (comma or dot as separator) and converted to kuruş.
            val amountKurus = dialogText218(amountText).trim().replace(',', '.').toBigDecimalOrNull()?.let { amount ->
                try {
                    // Moving the point two places turns lira into kuruş, for example "250,00"
                    // becomes 250.00 and then 25000. More than two decimals (such as 2.505) or a
                    // value too large for a Long makes longValueExact throw, and that is treated
                    // as an invalid amount.
                    amount.movePointRight(2).longValueExact()
                } catch (e: Exception) {
                    null
                }
            }
            // Accepts 1 to 100,000,000 kuruş, which is 0.01 to 1,000,000 lira. Zero, negative,
            // unparsable and blank amounts all fall through to the error message instead of
            // reaching the repository.
            if (amountKurus != null && amountKurus in 1L..100_000_000L) {
                // Setting the flag before launching disables the button through the enabled check
                // above, so a second click cannot start a duplicate request while one is in
                // flight.
                setSubmitting231(createSubmitting, true)
                // Clears any earlier error so a stale message is not shown while the new request
                // runs.
                setDialogText228(createError, null)
                scope.launch {
                    // Zone, schedule and note are sent as null rather than an empty string when
                    // left blank.
                    val result = repo.createOrder(
                        pickupAddress = pickupAddress.value.trim(),
                        dropoffAddress = destAddress.value.trim(),
                        customerName = customerName.value.trim(),
                        pickupContact = pickupContact.value.trim(),
                        dropoffDistrict = destDistrict.value.trim(),
                        dropoffNeighborhood = destNeighborhood.value.trim(),
                        dropoffDetail = destDetail.value.trim(),
                        customerPhone = customerPhone.value.trim(),
                        zoneName = selectedZoneName.value.trim().takeIf { it.isNotEmpty() },
                        amountKurus = amountKurus,
                        scheduledAt = selectedScheduledAt.value.trim().takeIf { it.isNotEmpty() },
                        note = orderNote.value.trim().takeIf { it.isNotEmpty() },
                    )
                    if (result.ok) {
                        onCreated()
                    } else {
                        setDialogText228(createError, result.displayMessage)
                    }
                    // The flag is cleared after both success and failure, so a failed attempt can
                    // be retried from the same dialog.
                    setSubmitting231(createSubmitting, false)
                }
            } else {
                setDialogText228(createError, "Geçerli tutar gir (ör. 250,00)")
            }
        }
    }
    TextButton(onClick = onCreate, enabled = enabled) {
        Text(if (isSubmitting230(createSubmitting)) "Oluşturuluyor…" else "Oluştur")
    }
}

@Composable
private fun createCancelButton(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) {
        Text("İptal")
    }
}

@Composable
private fun OpsMetricCell(
    label: String,
    value: String,
    highlight: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The "tnum" feature gives every digit the same width, so a changing metric does not shift
        // sideways as its digits change.
        val valueTextStyle = MaterialTheme.typography.titleLarge.copy(
            fontFeatureSettings = "tnum"
        )
        Text(
            text = value,
            color = if (highlight) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
            style = valueTextStyle,
            maxLines = 1
        )
        // The label is kept to one line and ellipsized so cells stay the same height whatever the
        // label length.
        Text(
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
            text = label
        )
    }
}
