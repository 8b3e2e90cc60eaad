@file:JvmName("ViewBlocks")

package views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.bridge.WebAppController
import com.evrodex.MainActivity

/** Each entry of [list]; a click hands the entry to [onItem]. */
@Composable
fun listContent(list: List<*>, onItem: (Any?) -> Unit) {
    Column {
        // Each entry is shown by its string form, so a null entry reads "null". The click passes
        // the entry itself.
        list.forEach { item -> Text("$item", Modifier.clickable { onItem(item) }) }
    }
}

/** The controller's page: the activity's title and the current URL, which a click hands to [callback]. */
@Composable
fun activityContent(controller: WebAppController, activity: MainActivity, callback: (Any?) -> Unit) {
    // Until a page has loaded there is no current URL, so the start URL is shown and handed on.
    val url = controller.currentUrl ?: controller.startUrl
    Column(Modifier.clickable { callback(url) }) {
        Text("${activity.title}")
        Text(url)
    }
}
