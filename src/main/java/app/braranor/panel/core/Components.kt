/*
 * Shared Compose building blocks for the panel's screens. They hold no state except two. FilterRow
 * keeps a scroll position. ScreenBody owns a coroutine scope and an effect that loads on entry.
 * The caller keeps selection, query, refreshing and error, and hears of changes only through
 * callbacks. Colours come from MaterialTheme or panelStatusColors, so a change there restyles
 * every screen. PanelCard, SectionTitle, FilterRow and SearchBar share a 16dp horizontal inset,
 * which keeps their edges aligned.
 */
package app.braranor.panel.core

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** A card for one row or block; clickable when [onClick] is given. */
@Composable
fun PanelCard(
    modifier: Modifier = Modifier,
    padding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
    contentPadding: PaddingValues = PaddingValues(14.dp),
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The caller's modifier comes first. Then [padding] acts as a margin outside the card, and the
    // card fills the width left inside it. With the defaults, a 360dp-wide parent gives a 328dp
    // card.
    val cardModifier = modifier.padding(padding).fillMaxWidth()
    val shape = RoundedCornerShape(14.dp)
    // There are two calls because only the Card overload that takes onClick is clickable. The
    // other overload gives display-only cards no click handling.
    if (onClick != null) {
        Card(onClick = onClick, modifier = cardModifier, shape = shape) { Column(Modifier.padding(contentPadding), content = content) }
    } else {
        Card(modifier = cardModifier, shape = shape) { Column(Modifier.padding(contentPadding), content = content) }
    }
}

/** A small pill: [label] is shown, the raw [status] code picks the colour. */
@Composable
fun StatusBadge(label: String, status: String) {
    val c = panelStatusColors
    // Codes are matched exactly. "PICKED_UP" gives info, while a code in no list, for example
    // "OFFLINE", falls to the neutral pair.
    val (background, text) = when (status) {
        "AVAILABLE", "APPROVED", "DELIVERED", "COMPLETED", "ACTIVE" -> c.success to c.onSuccess
        "PENDING", "PENDING_REVIEW", "SUBMITTED", "NEW", "CONTACTED", "BREAK", "DISPUTED" -> c.warning to c.onWarning
        "ASSIGNED", "PICKED_UP", "BUSY", "ON_DELIVERY" -> c.info to c.onInfo
        "REJECTED", "CANCELLED", "SUSPENDED" -> c.danger to c.onDanger
        else -> c.neutral to c.onNeutral
    }
    // A 50 percent corner rounds both ends fully, whatever the width.
    Surface(color = background, contentColor = text, shape = RoundedCornerShape(50)) {
        Text(label, Modifier.padding(horizontal = 8.dp, vertical = 2.dp), style = MaterialTheme.typography.labelMedium, maxLines = 1)
    }
}

/** A filled button. Its label has a narrow padding and wraps instead of being cut, so the labels in a row of buttons show whole. */
@Composable
fun ActionButton(text: String, enabled: Boolean = true, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Button(onClick = onClick, enabled = enabled, modifier = modifier, contentPadding = ButtonDefaults.TextButtonContentPadding) {
        Text(text, textAlign = TextAlign.Center)
    }
}

/** An outlined button, with the label rules of [ActionButton]. */
@Composable
fun SecondaryButton(text: String, enabled: Boolean = true, modifier: Modifier = Modifier, onClick: () -> Unit) {
    OutlinedButton(onClick = onClick, enabled = enabled, modifier = modifier, contentPadding = ButtonDefaults.TextButtonContentPadding) {
        Text(text, textAlign = TextAlign.Center)
    }
}

/** Centred, muted text for an empty or loading list. */
@Composable
fun EmptyState(text: String) {
    Text(
        text,
        Modifier.fillMaxWidth().padding(24.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun SectionTitle(text: String) {
    // The 16dp horizontal inset matches PanelCard's default margin, so a title lines up with the
    // cards under it.
    Text(text, Modifier.padding(horizontal = 16.dp, vertical = 8.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
}

/** Chips for code → label options; the chip whose code is [selected] is marked. */
@Composable
fun FilterRow(options: List<Pair<String, String>>, selected: String, horizontalPadding: Dp = 16.dp, onSelect: (String) -> Unit) {
    // horizontalScroll comes before padding, so the inset sits inside the scrolled content. The
    // first chip starts 16dp in, but chips can still scroll right to the screen edge.
    Row(
        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // A chip is marked when its code equals [selected], so a value matching no code marks
        // none. A tap reports the code, and the mark moves only when the caller passes a new
        // [selected].
        options.forEach { (code, label) ->
            FilterChip(selected = code == selected, onClick = { onSelect(code) }, label = { Text(label) })
        }
    }
}

@Composable
fun SearchBar(query: String, label: String, onQueryChange: (String) -> Unit) {
    // The field shows only [query]. The text changes only when the caller stores what
    // [onQueryChange] reports and passes it back.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        placeholder = { Text(label) },
        leadingIcon = { Icon(Icons.Filled.Search, contentDescription = null) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
    )
}

/**
 * A screen body that loads once when first shown and on pull-to-refresh. An error shows above the
 * content, which stays on screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ScreenBody(
    padding: PaddingValues,
    refreshing: Boolean,
    error: String?,
    onRefresh: suspend () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit,
) {
    // Keyed on nothing: the callers pass a new function reference on every recomposition.
    val currentRefresh by rememberUpdatedState(onRefresh)
    // This scope is tied to the composition, so a refresh started by a pull is cancelled if
    // ScreenBody leaves the screen.
    val scope = rememberCoroutineScope()
    // The effect runs each time ScreenBody enters composition, through the newest onRefresh.
    // Leaving the screen and coming back loads again.
    LaunchedEffect(Unit) { currentRefresh() }
    Column(modifier.padding(padding).fillMaxSize()) {
        // The bar follows the same flag as the pull indicator. It also shows during the first load
        // if the caller sets the flag then.
        if (refreshing) LinearProgressIndicator(Modifier.fillMaxWidth())
        // A null, empty or blank error shows nothing.
        if (!error.isNullOrBlank()) {
            Text(error, Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp), color = MaterialTheme.colorScheme.error)
        }
        // weight(1f) gives the box all the height left under the bar and the error. Its onRefresh
        // is not suspending, so the pull launches the suspend refresh in scope.
        PullToRefreshBox(
            isRefreshing = refreshing,
            onRefresh = { scope.launch { currentRefresh() } },
            modifier = Modifier.fillMaxWidth().weight(1f),
            content = content,
        )
    }
}

@Composable
fun LabeledValue(label: String, value: String) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(value, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
fun OrderCodeBadge(code: String) {
    Surface(color = MaterialTheme.colorScheme.secondaryContainer, shape = RoundedCornerShape(6.dp)) {
        // Puts "#" before the code and keeps it on one line, styled with tabularText.
        Text("#$code", Modifier.padding(horizontal = 6.dp, vertical = 2.dp), style = tabularText, maxLines = 1)
    }
}

/** The bar of a detail view: a back button labelled [leadingLabel], the title and subtitle. */
@Composable
fun PanelTopBar(title: String, subtitle: String? = null, onBack: (() -> Unit)? = null, leadingLabel: String? = null) {
    Surface(tonalElevation = 2.dp) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The back button appears only when [onBack] is given. Without [leadingLabel] it reads
            // "Geri".
            if (onBack != null) TextButton(onClick = onBack) { Text(leadingLabel ?: "Geri") }
            Column(Modifier.padding(horizontal = 8.dp)) {
                Text(title, style = MaterialTheme.typography.titleMedium, maxLines = 1)
                // A null subtitle takes no row, but an empty string still does. Only the title is
                // cut to one line.
                if (subtitle != null) Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}
