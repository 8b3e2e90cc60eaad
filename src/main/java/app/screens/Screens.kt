package app.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.bridge.WebAppController

/** A navigation bar: [content] placed by [alignment] in [weight] of the width. */
@Composable
fun NavContent(alignment: Alignment, modifier: Modifier = Modifier, weight: Float = 1f, content: @Composable BoxScope.() -> Unit) {
    // weight is the fraction of the available width, from 0 to 1.
    Box(modifier.fillMaxWidth(weight), contentAlignment = alignment, content = content)
}

/** The items in rows of [columns] cells (one when null), each drawn by [listContent]; nothing when disabled. */
@Composable
fun ListContent(
    appState: WebAppController,
    items: List<*>,
    enabled: Boolean?,
    modifier: Modifier,
    listContent: @Composable (Any?) -> Unit,
    columns: Int?,
) {
    // Only an explicit false hides the list. null counts as enabled.
    if (enabled == false) return
    Column(modifier) {
        // chunked needs a positive size, so columns of 0 or less throws. For example, 5 items in 2
        // columns give rows of 2, 2 and 1.
        items.chunked(columns ?: 1).forEach { row ->
            Row(Modifier.fillMaxWidth()) {
                // Weights share out the row, so a short last row widens its cells. One item in a
                // two-column grid fills the whole row.
                row.forEach { Box(Modifier.weight(1f)) { listContent(it) } }
            }
        }
    }
}
