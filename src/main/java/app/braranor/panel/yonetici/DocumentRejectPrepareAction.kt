/*
 * Prepares a document for rejection as a callback. It clears the previous rejection note and then
 * marks the document as the one under review.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class DocumentRejectPrepareAction(
    private val doc: CourierDocumentItem,
    private val rejectionNote: MutableState<String>,
    private val reviewingDocument: MutableState<CourierDocumentItem?>,
) : () -> Unit {
    override fun invoke() {
        rejectionNote.value = ""
        reviewingDocument.value = doc
    }
}
