package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

// Clears the previous reason and targets this document for the reject dialog.
internal fun openRejectDialogAction(
    doc: CourierDocumentItem,
    rejectDocReason: MutableState<String>,
    rejectDocTarget: MutableState<CourierDocumentItem?>,
): () -> Unit = {
    rejectDocReason.value = ""
    rejectDocTarget.value = doc
}
