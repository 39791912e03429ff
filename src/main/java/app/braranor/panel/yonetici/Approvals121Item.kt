package app.braranor.panel.yonetici

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import app.braranor.panel.core.PanelCard
import kotlinx.coroutines.CoroutineScope

/**
 * Draws one Rejection card per index of items and passes every state holder unchanged to
 * RejectionCardContent.
 */
class Approvals121Item(
    private val items: List<Any?>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val section: MutableState<*>,
    private val refreshing: MutableState<*>,
    private val documents: MutableState<*>,
    private val reconciliations: MutableState<*>,
    private val shiftReport: MutableState<*>,
    private val appFilter: MutableState<*>,
    private val applications: MutableState<*>,
    private val zones: MutableState<*>,
    private val deletions: MutableState<*>,
    private val rejections: MutableState<*>,
    private val error: MutableState<*>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(
        `$this$items`: LazyItemScope,
        idx: Int,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        sourceInformation(`$composer`, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Each argument owns two bits: 0x4/0x20 mean changed and 0x2/0x10 mean unchanged. Bits the
        // caller already set are kept, and the composer is asked only when they are zero.
        var `$dirty` = `$changed`
        if (`$changed` and 0x6 == 0)
            `$dirty` = `$dirty` or
                if (`$composer`.changed(`$this$items`)) 0x4
                else 0x2
        if (`$changed` and 0x30 == 0)
            `$dirty` =
                `$dirty` or
                    if (`$composer`.changed(idx)) 0x20
                    else 0x10
        // Skips the card when neither the scope nor the index changed
        if (`$composer`.shouldExecute(`$dirty` and 0x93 != 0x92, `$dirty` and 1)) {
            if (isTraceInProgress())
                traceEventStart(
                    802480018,
                    `$dirty`,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            // Throws ClassCastException if the element at idx is not a Rejection.
            val rejection = items[idx] as Rejection
            // Must stay paired with the endReplaceGroup below on every path that enters this
            // branch.
            `$composer`.startReplaceGroup(1171336431)
            sourceInformation(
                `$composer`,
                "CN(rejection)*457@28661L2165,457@28651L2175:ApprovalsScreen.kt#6ajvgk",
            )
            PanelCard(
                null,
                null,
                null,
                null,
                rememberComposableLambda(
                    -157210886,
                    true,
                    RejectionCardContent(
                        rejection,
                        scope,
                        repository,
                        section,
                        refreshing,
                        documents,
                        reconciliations,
                        shiftReport,
                        appFilter,
                        applications,
                        zones,
                        deletions,
                        rejections,
                        error,
                    ),
                    `$composer`,
                    54,
                ),
                `$composer`,
                24576,
                15,
            )
            `$composer`.endReplaceGroup()
            // Checked again so that an end is recorded only when tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the card already emitted for this index.
            `$composer`.skipToGroupEnd()
        }
    }
}
