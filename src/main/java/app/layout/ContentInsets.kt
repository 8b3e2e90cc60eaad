package app.layout

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.ui.Modifier

/**
 * Keeps content clear of cutouts and the keyboard, inside the screen's bar insets; in a column it
 * takes the room the items after it leave, so they still show.
 */
fun ColumnScope.contentInsets(modifier: Modifier): Modifier = Modifier.weight(1f).then(modifier).safeDrawingPadding()
