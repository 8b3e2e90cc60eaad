package app.webview

import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.config.AppConfig
import app.config.BoolValue
import app.config.DownloadConfig
import app.config.DownloadScreen
import app.config.DownloadSettings
import com.evrodex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComposeCallbacksTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val controller = activity.dataObject

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun show(route: String) {
        controller.navController!!.navigate(route)
        idle()
    }

    /**
     * Depth-first search of the view tree for the first view that is a ViewRootForTest. Returns
     * null when no such view exists, and the callers' !! then fails.
     */
    private fun root(v: View = activity.window.decorView): ViewRootForTest? =
        v as? ViewRootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    /**
     * Measure and layout run first so the semantics reflect the latest composition. Passing false
     * reads the unmerged tree, so each Text is its own node.
     */
    private fun nodes(): List<SemanticsNode> = root()!!.run { measureAndLayoutForTest(); semanticsOwner.getAllSemanticsNodes(false) }

    /**
     * Joins every Text entry of the node. A node without text yields "".
     */
    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString { it.text }

    private fun texts() = nodes().map(::text)

    /**
     * Matches the whole label exactly. Throws when no node has it.
     */
    private fun node(label: String) = nodes().first { text(it) == label }

    private fun click(label: String) {
        var n: SemanticsNode? = node(label)
        // The labelled node is often a Text inside the clickable, so this climbs to the nearest
        // ancestor with a click action. It fails at the root if none has one.
        while (n!!.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /**
     * Unlike click, this sends real touch events through pointer input, then advances the clock
     * 300 ms so work the tap posts with a delay also runs.
     */
    private fun tap(label: String) {
        val n = node(label)
        // The centre of the node in window coordinates. A node at (10, 20) sized 100x40 is tapped
        // at (60, 40).
        val at = n.positionInWindow + androidx.compose.ui.geometry.Offset(n.size.width / 2f, n.size.height / 2f)
        val view = activity.window.decorView
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, it, at.x, at.y, 0))
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    @Test
    fun eachCallbackReachesItsComposableAndShowsItsArguments() {
        show("mainScreen")
        tap("Web App")
        val shown = texts()
        listOf(
            "Web App", "https://example.com/", "Back", "Forward", "Reload", "Home", "Location", "Pages: 1", "History",
            "• https://example.com/", "Device", "model: ${Build.MODEL}", "appVersion: 1.0", "Session", "Start page", "Close",
        ).forEach { assertTrue(it, it in shown) }
        // Another URL is loaded first, so the Home check cannot pass just because the start URL
        // was the last one loaded.
        controller.webView.loadUrl("https://example.com/other")
        click("Home")
        assertEquals("https://example.com/", shadowOf(controller.webView).lastLoadedUrl)
    }

    @Test
    fun aSliderMoveReachesTheSessionListeners() {
        show("mainScreen")
        tap("Web App")
        val slider = nodes().first { it.config.getOrNull(SemanticsActions.SetProgress) != null }
        slider.config[SemanticsActions.SetProgress].action!!.invoke(0.5f)
        idle()
        assertTrue("0.5" in texts())
    }

    @Test
    fun tapsReachTheWatchedStateAndTheCaptureBlock() {
        show("mainScreen")
        // The panel starts folded, so the page has the screen.
        assertFalse("Session" in texts())
        tap("Web App")
        assertTrue("Session" in texts())
        tap("Close")
        assertFalse("Session" in texts())
    }

    @Test
    fun downloadScreensButtonShowsBelowTheEntriesAndOpensTheConfiguredScreen() {
        val settings = DownloadSettings(true, true, "My files", "#FDE68A", "#000000", label = "Downloads")
        controller.appConfigState.value = AppConfig(
            startUrl = "https://example.com/", downloadScreen = DownloadScreen(BoolValue(true)), downloadConfig = DownloadConfig(settings),
        )
        // Uri.encode keeps the whole link as one route segment, so its "%23" arrives as "%2523"
        // and decodes back once.
        show("downloadScreen/" + Uri.encode("w2n://download-screen?title=Files&titleBarBgColor=%23DBEAFE"))
        assertTrue(node("Downloads").size.height > 0)
        // Its link carries the config's colours with their '#' unencoded.
        tap("Downloads")
        assertTrue("My files" in texts())
        assertEquals(android.graphics.Color.parseColor("#FDE68A"), activity.window.statusBarColor)
    }

    @Test
    fun viewFactoryBuildsEachContainerOnceAndKeepsIt() {
        show("mainScreen")
        val bottom = controller.bottomContainer!!
        val error = controller.errorLayout!!
        // A second factory call must return the instance already built, not a new container.
        assertSame(bottom, ViewFactory.bottomContainer(activity, controller, mutableStateOf(0)))
        tap("Web App")
        assertSame(error, controller.errorLayout)
        // Leaving the screen lets go of the cached views, so coming back can show them again.
        show("splashScreen")
        assertNull(bottom.parent)
        show("mainScreen")
        assertSame(bottom, controller.bottomContainer)
        assertTrue(bottom.isAttachedToWindow && error.isAttachedToWindow)
    }
}
