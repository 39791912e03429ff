/*
 * Sends a new order to the repository using the current values of the form's state holders, then
 * reports the outcome through those same holders. Each field is read once, when the call starts.
 * The amount arrives as a plain Long rather than as a state holder.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

suspend fun createOrderSubmit(
    repository: ManagerRepository,
    kurus: Long,
    onCreated: () -> Unit,
    restaurantId: MutableState<String>,
    orderCode: MutableState<String>,
    mahalle: MutableState<String>,
    sokak: MutableState<String>,
    no: MutableState<String>,
    kapi: MutableState<String>,
    kat: MutableState<String>,
    customerName: MutableState<String>,
    customerPhone: MutableState<String>,
    paymentType: MutableState<String>,
    note: MutableState<String>,
    loading: MutableState<Boolean>,
    error: MutableState<String>
) {
    val result = repository.createOrder(
        restaurantId.value,
        orderCode.value,
        mahalle.value,
        sokak.value,
        no.value,
        kapi.value,
        kat.value,
        customerName.value,
        customerPhone.value,
        kurus,
        paymentType.value,
        note.value
    )
    // Loading is cleared on both outcomes, before the success callback or the error runs.
    loading.value = false
    // A success leaves the error state as it was. Only a failure writes the result's message.
    if (result.ok) onCreated() else error.value = result.message()
}
