package app.layout

import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.ui.Modifier

/** Keeps content clear of cutouts and the keyboard, inside the screen's bar insets. */
fun contentInsets(modifier: Modifier): Modifier = modifier.safeDrawingPadding()
