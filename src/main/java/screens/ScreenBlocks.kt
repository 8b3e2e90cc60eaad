@file:JvmName("ScreenBlocks")

package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.text.font.FontWeight
import app.tasks.WorkLambda
import content.ContentItem
import holders.StateHolder
import sessions.Session

/** A screen: the item's title over its content. */
@Composable
fun contentScreen(item: ContentItem, content: @Composable (ContentItem) -> Unit) {
    Column {
        Text(item.title, fontWeight = FontWeight.Bold)
        content(item)
    }
}

/** A session's screen: its item's screen with a slider whose moves the session publishes. */
@Composable
fun sessionScreen(session: Session, item: ContentItem, content: @Composable (ContentItem) -> Unit) {
    val scope = rememberCoroutineScope()
    // Keyed on session, so a new session starts at 0 and does not keep the old slider value.
    val state = remember(session) { StateHolder() }
    contentScreen(item) {
        content(it)
        // Each move builds a WorkLambda on the remembered scope, which Compose cancels when this
        // screen leaves the composition.
        Slider(state.value, { value -> WorkLambda(scope, state, session).invoke(value, null) })
    }
}
