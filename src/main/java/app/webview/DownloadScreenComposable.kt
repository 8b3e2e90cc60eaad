package app.webview

import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.bridge.ResultObserver
import app.bridge.WebAppController
import app.components.ActionButtons
import app.config.PushConfig
import app.config.ToggleConfig
import app.layout.contentInsets

/**
 * Full-screen page for [item]: a column on the item's background color with
 * its first section's entries and its action buttons, plus a download action
 * when the download config is visible and enabled.
 */
@Composable
fun DownloadScreenComposable(
    item: PushConfig,
    host: WebAppController,
    isCompact: Boolean,
    onAction: (ToggleConfig) -> Unit,
    navigator: MutableState<Int>,
) {
    // The title is used as the background color string and must be something parseColor accepts.
    val color = item.title

    // parseColor throws on a null or malformed color, before the double-bang on the system bar
    // color is ever reached.
    Column(
        modifier = withScreenInsets(
            Modifier.fillMaxSize().background(Color(android.graphics.Color.parseColor(color)))
        ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SystemBarsColor(color = color!!)
        // Each configuration change gives the bars the screen's colour again, the API 30 way or the legacy one.
        DisposableEffect(item) {
            val observer = ResultObserver(if (Build.VERSION.SDK_INT >= 30) ConfigChangeCallback(item, host) else ConfigChangeCallback(host, item), 4)
            host.pageHistory.liveData?.observe(host.hostActivity, observer)
            onDispose { host.pageHistory.liveData?.removeObserver(observer) }
        }
        Column(
            modifier = contentInsets(Modifier.fillMaxSize()),
        ) {
            // Only the first section is shown; a missing section or entry list shows an empty
            // list, and null entries are dropped.
            ItemList(
                item.sections?.firstOrNull()?.entries?.filterNotNull() ?: emptyList(),
                item.sections?.firstOrNull()?.columns,
            )
        }

        // When the download action is visible, the bottom padding is left to the download box
        // below instead.
        val bottomPadding = if (host.appConfig?.downloadConfig?.settings?.visible == true) 0 else 50
        Box(
            modifier = Modifier.padding(bottom = bottomPadding.dp),
        ) {
            val actions = item.actions
            if (actions != null) {
                ActionButtons(actions, onAction)
            }
        }

        // download action
        if (host.appConfig?.downloadConfig?.settings?.visible == true &&
            host.appConfig?.downloadConfig?.settings?.enabled == true
        ) {
            val downloads = host.appConfig?.downloadConfig?.settings
            // Each value is encoded, so spaces, '&' or '=' in it stay in its parameter; null config
            // fields are written into the link as the text "null".
            val deepLink = "w2n://download-screen?title=${Uri.encode(downloads?.title)}" +
                "&titleBarBgColor=${Uri.encode(downloads?.titleBarBgColor)}" +
                "&titleBarContentColor=${Uri.encode(downloads?.titleBarContentColor)}"
            // The radius is limited to 0..15 and the percent to 0..100; missing values become 0.
            val action = ToggleConfig(
                downloads?.label,
                (downloads?.radius ?: 0).coerceIn(0, 15),
                downloads?.color,
                (downloads?.percent ?: 0).coerceIn(0, 100),
                downloads?.textColor,
                downloads?.icon,
                deepLink,
            )
            // Compact layouts get twice the bottom padding: 50 against 25.
            val padding = if (isCompact) 50 else 25
            Box(
                modifier = Modifier.padding(bottom = padding.dp),
            ) {
                ActionButtons(listOf(action)) { host.handleAction(action) }
            }
        }
    }

    // The first argument is passed as false; going back closes the screen through the navigator
    // state.
    BackHandler(false) { host.closeScreen(navigator) }
}
