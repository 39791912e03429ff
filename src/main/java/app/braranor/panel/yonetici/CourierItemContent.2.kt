package app.braranor.panel.yonetici

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.braranor.panel.core.ComponentsKt
import app.braranor.panel.core.dutyStatus
import app.braranor.panel.core.relativeAge

import kotlinx.coroutines.CoroutineScope

/**
 * Content of one entry in a lazy list of couriers: a full-width clickable row with name and
 * summary on the left and a duty badge on the right.
 */
class CourierItemContent(
    private val items: List<*>,
    private val scope: CoroutineScope,
    private val repository: ManagerRepository,
    private val order: Order?,
    private val context: Context,
    private val selectedOrderState: MutableState<Long?>,
    private val refreshingState: MutableState<Boolean>,
    private val dataState: MutableState<Map<String?, Any?>>,
    private val opsLiveState: MutableState<Boolean?>,
    private val pendingApprovalsState: MutableState<List<PendingApproval>>,
    private val errorState: MutableState<String?>,
    private val zonesState: MutableState<List<Zone>>,
    private val previousAlertsState: MutableState<Set<Any?>>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override operator fun invoke(itemScope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        // Bits 1-2 of changed describe itemScope and bits 4-5 describe index. A value of 0 means
        // unknown, so the composer is asked, and the answer is recorded as 4 or 32 (changed) or 2
        // or 16 (same).
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = changed or (if (composer.changed(itemScope)) 4 else 2)
        }
        if ((changed and 48) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body is skipped only when the masked flags equal 146, which needs itemScope flagged
        // 2 and index flagged 16. Bit 0 of dirty lets the composer force a run anyway.
        if (composer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // items must hold only TrackingCourier and index must be in range. Anything else
            // throws here.
            val courier = items[index] as TrackingCourier
            composer.startReplaceGroup(-84812417)
            ComposerKt.sourceInformation(composer, "CN(courier)*499@29836L465,496@29703L1577:LiveScreen.kt#6ajvgk")
            val modifier = Modifier.fillMaxWidth()
            // Click handler is remembered and rebuilt only when its inputs change
            ComposerKt.sourceInformationMarkerStart(composer, 551456588, "CC(remember):LiveScreen.kt#9igjgp")
            // Only these five values key the handler. scope, repository, order and context are
            // compared by identity and courier by equality. The MutableState holders are not
            // compared, so swapping one of them alone keeps the old handler.
            val invalid = composer.changedInstance(scope) or composer.changedInstance(repository) or
                    composer.changedInstance(order) or composer.changed(courier) or
                    composer.changedInstance(context)
            var value = composer.rememberedValue()
            // Composer.Empty marks the first composition of this item, when nothing has been
            // remembered yet.
            if (invalid || value === Composer.Empty) {
                value = CourierClickAction(scope, repository, order, courier, selectedOrderState, refreshingState, dataState, opsLiveState, pendingApprovalsState, errorState, zonesState, previousAlertsState, context)
                composer.updateRememberedValue(value)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = value as Function0<Unit>
            ComposerKt.sourceInformationMarkerEnd(composer)
            // clickable comes before padding, so the 10dp vertical padding is part of the touch
            // area.
            val rowModifier = modifier.clickable(onClick = onClick)
                .padding(vertical = 10.dp)
            val centerVertically: Alignment.Vertical = Alignment.CenterVertically
            val horizontal: Arrangement.Horizontal = Arrangement.spacedBy(8.dp)

            // Row: courier name and order summary, followed by the duty badge
            ComposerKt.sourceInformationMarkerStart(composer, 844473419, "CC(Row)N(modifier,horizontalArrangement,verticalAlignment,content)99@5125L58,100@5188L131:Row.kt#2w3rfo")
            val rowPolicy: MeasurePolicy = RowKt.rowMeasurePolicy(horizontal, centerVertically, composer, 54)
            ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh")
            val rowKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val rowLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val rowMaterialized = ComposedModifierKt.materializeModifier(composer, rowModifier)
            val rowConstructor = ComposeUiNode.Constructor
            ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16187L9:Composables.kt#9igjgp")
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            // A node is created only while inserting. On recomposition the existing node is reused
            // and only updated.
            if (composer.inserting) {
                composer.createNode(rowConstructor)
            } else {
                composer.useNode()
            }
            val rowUpdater = Updater.constructor_impl(composer)
            Updater.set_impl_2(rowUpdater, rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl_2(rowUpdater, rowLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater.set_impl_2(rowUpdater, rowKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater.reconcile_impl(rowUpdater, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater.set_impl_2(rowUpdater, rowMaterialized, ComposeUiNode.SetModifier)
            ComposerKt.sourceInformationMarkerStart(composer, 1456264949, "C101@5233L9:Row.kt#2w3rfo")
            val rowScope: RowScope = RowScopeInstance
            ComposerKt.sourceInformationMarkerStart(composer, 792089892, "C512@30574L600,521@31203L51:LiveScreen.kt#6ajvgk")
            // Weight 1 gives the text column all width left after the badge, so the badge keeps
            // its natural size.
            val columnModifier = with(rowScope) { Modifier.weight(1f) }

            ComposerKt.sourceInformationMarkerStart(composer, 1341605231, "CC(Column)N(modifier,verticalArrangement,horizontalAlignment,content)87@4443L61,88@4509L134:Column.kt#2w3rfo")
            val columnPolicy: MeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            ComposerKt.sourceInformationMarkerStart(composer, -1159599143, "CC(Layout)N(content,modifier,measurePolicy)81@3355L27,84@3521L415:Layout.kt#80mrfh")
            val columnKeyHash = ComposablesKt.getCurrentCompositeKeyHashCode(composer, 0).hashCode()
            val columnLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
            val columnMaterialized = ComposedModifierKt.materializeModifier(composer, columnModifier)
            val columnConstructor = ComposeUiNode.Constructor
            ComposerKt.sourceInformationMarkerStart(composer, -553112988, "CC(ReusableComposeNode)N(factory,update,content)410@16187L9:Composables.kt#9igjgp")
            if (composer.applier !is Applier<*>) {
                ComposablesKt.invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(columnConstructor)
            } else {
                composer.useNode()
            }
            val columnUpdater = Updater.constructor_impl(composer)
            Updater.set_impl_2(columnUpdater, columnPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl_2(columnUpdater, columnLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater.set_impl_2(columnUpdater, columnKeyHash, ComposeUiNode.SetCompositeKeyHash)
            Updater.reconcile_impl(columnUpdater, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater.set_impl_2(columnUpdater, columnMaterialized, ComposeUiNode.SetModifier)
            ComposerKt.sourceInformationMarkerStart(composer, 2093002350, "C89@4557L9:Column.kt#2w3rfo")
            val columnScope: ColumnScope = ColumnScopeInstance
            ComposerKt.sourceInformationMarkerStart(composer, -2074077882, "C513@30677L10,513@30636L111,516@30951L10,517@31031L11,514@30780L364:LiveScreen.kt#6ajvgk")
            val name = courier.name
            val titleSmall: TextStyle = MaterialTheme.getTypography(composer, MaterialTheme.`$stable`).titleSmall
            // Names stay on one line without soft wrap and end in an ellipsis, so long names
            // cannot push the badge out.
            TextKt.Text_Nvy7gAk(name, null, 0L, null, 0L, null, null, null, 0L, null, null, 0L,
                TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, 1, 0, null, titleSmall, composer, 0, 24960,
                110590)
            // For 3 active orders this reads "3 aktif paket · " followed by whatever relativeAge
            // returns for locAt.
            val summary = "${courier.activeOrders} aktif paket \u00b7 ${relativeAge(courier.locAt)}"
            val bodySmall: TextStyle = MaterialTheme.getTypography(composer, MaterialTheme.`$stable`).bodySmall
            // The summary is also limited to one line and uses the theme's onSurfaceVariant color
            // to stay secondary.
            TextKt.Text_Nvy7gAk(summary, null,
                MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`).getOnSurfaceVariant_0d7_KjU(),
                null, 0L, null, null, null, 0L, null, null, 0L, 0, false, 1, 0, null, bodySmall, composer, 0, 24576,
                114682)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            // This closes the Column node. The badge below must follow it to become the Row's
            // second child and not part of the column.
            composer.endNode()
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)

            // The badge color comes from dutyStatus and its label is the raw duty value.
            ComponentsKt.StatusBadge(dutyStatus(courier.duty), courier.duty, composer, 0)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            // This closes the Row node. Every marker start above needs exactly one matching end in
            // reverse order.
            composer.endNode()
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            ComposerKt.sourceInformationMarkerEnd(composer)
            // This pairs with startReplaceGroup before the courier was read.
            composer.endReplaceGroup()
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd()
            }
        } else {
            // Nothing changed, so the previous output of this item is kept as is.
            composer.skipToGroupEnd()
        }
    }
}
