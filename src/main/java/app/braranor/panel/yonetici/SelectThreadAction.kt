/*
 * A click callback that writes its fixed thread into the shared selection state; invoke and select
 * do the same thing.
 */
package app.braranor.panel.yonetici

import androidx.compose.runtime.MutableState

internal class SelectThreadAction(
    private val thread: MessageThread,
    private val selected: MutableState<MessageThread?>,
) : () -> Unit { override fun invoke() { select() }

    fun select() {
        selected.value = thread
    }
}
