package app.webview

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.bridge.WebAppController
import app.config.PushConfig
import app.config.PushSection
import com.evrodex.MainActivity

/** Keeps a full-screen page clear of the status and navigation bars. */
fun withScreenInsets(modifier: Modifier): Modifier = modifier.systemBarsPadding()

/** Gives both system bars the screen's colour while it shows. */
@Composable
fun SystemBarsColor(color: String) {
    // Throws ClassCastException if composed outside MainActivity.
    val activity = LocalContext.current as MainActivity
    // SideEffect runs after every successful composition, so the colours are set again on each
    // recomposition.
    SideEffect { SystemBars.setColors(color, color, activity, true) }
}

/** The entries in rows of [columns] (one when not given). */
@Composable
fun ItemList(entries: List<String>, columns: Int?) {
    Column {
        // Zero or negative columns count as one. For example, 5 entries in 2 columns make rows of
        // 2, 2 and 1.
        entries.chunked((columns ?: 1).coerceAtLeast(1)).forEach { row ->
            Row { row.forEach { Text(it, Modifier.weight(1f).padding(8.dp)) } }
        }
    }
}

/**
 * The page a `w2n://notification-screen` or `w2n://download-screen` link opens: its query values
 * are the entries, on its `titleBarBgColor` (white when absent).
 */
@Composable
fun LinkScreen(host: WebAppController, link: String) {
    // While this holds 0 nothing is drawn. DownloadScreenComposable is handed it.
    val navigator = remember { mutableStateOf(1) }
    if (navigator.value == 0) return
    // The download button's link carries its colours unencoded, so a `#` is a value, not a fragment.
    val uri = Uri.parse(link.replace("#", "%23"))
    // Keys ending in "Color" are styling, not entries. Entries keep query order, and a repeated
    // key yields only its first value. The %23 decodes back to "#".
    val entries = uri.queryParameterNames.filter { !it.endsWith("Color") }.map { uri.getQueryParameter(it) }
    // Widths under 600 dp get the compact layout.
    DownloadScreenComposable(
        PushConfig(uri.getQueryParameter("titleBarBgColor") ?: "#FFFFFF", listOf(PushSection(entries))),
        host,
        LocalConfiguration.current.screenWidthDp < 600,
        host::handleAction,
        navigator,
    )
}
