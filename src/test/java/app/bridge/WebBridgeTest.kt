package app.bridge

import android.os.Bundle
import android.os.CancellationSignal
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintJob
import android.print.PrintManager
import android.view.KeyEvent
import android.webkit.WebView
import app.config.AppConfig
import app.config.InAppUpdate
import app.config.InAppUpdateSettings
import com.evrodex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** The system print service: records the adapter it is handed. */
@Implements(PrintManager::class)
class RecordingPrintManager {
    /**
     * Replaces PrintManager.print for every test of this class.
     */
    @Implementation
    fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
        printed = adapter
        size = attributes?.mediaSize
        // The caller gets no print job here.
        return null
    }

    companion object {
        /**
         * Static, so it outlives a test. print() clears it first.
         */
        var printed: PrintDocumentAdapter? = null
        var size: PrintAttributes.MediaSize? = null
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingPrintManager::class])
class WebBridgeTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val controller = activity.dataObject
    private val bridge = controller.messageBridge!!
    private var layouts = 0
    /**
     * A page whose print adapter counts its layout calls.
     */
    private val page = object : WebView(activity) {
        override fun createPrintDocumentAdapter(name: String) = object : PrintDocumentAdapter() {
            override fun onLayout(a: PrintAttributes?, b: PrintAttributes?, c: CancellationSignal?, d: LayoutResultCallback?, e: Bundle?) { layouts++ }
            override fun onWrite(p: Array<out PageRange>?, d: ParcelFileDescriptor?, c: CancellationSignal?, w: WriteResultCallback?) {}
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun print(): PrintDocumentAdapter {
        // Cleared so an adapter from an earlier print cannot pass.
        RecordingPrintManager.printed = null
        // The bridge prints whichever WebView the state holds.
        controller.webViewState.value = page
        bridge.print()
        idle()
        return RecordingPrintManager.printed!!
    }

    private fun attributes(size: PrintAttributes.MediaSize) = PrintAttributes.Builder().setMediaSize(size).build()

    @Test
    fun printRunsTheAdapterAndRemembersAChangedPaperSize() {
        val adapter = print()
        adapter.onLayout(null, attributes(PrintAttributes.MediaSize.ISO_A4), null, null, null)
        // The later layout's paper size is the one kept.
        adapter.onLayout(null, attributes(PrintAttributes.MediaSize.NA_LETTER), null, null, null)
        adapter.onFinish()
        idle()
        assertEquals(2, layouts)
        assertEquals("Print Completed", ShadowToast.getTextOfLatestToast())
        // The next print is handed the letter size from the last layout.
        print()
        assertEquals(PrintAttributes.MediaSize.NA_LETTER.id, RecordingPrintManager.size!!.id)
    }

    @Test
    fun fullScreenInAppUpdateReachesItsRouteOncePaused() {
        controller.appConfigState.value = AppConfig(startUrl = "https://example.com/", inAppUpdate = InAppUpdate(InAppUpdateSettings("FULL_SCREEN")))
        print()
        // Still on the splash until the UI task runs.
        assertEquals("splashScreen", controller.navController!!.currentDestination!!.route)
        // Kind 15 moves to the update screen that the config asks for.
        UiTask(bridge, 15).run()
        idle()
        assertEquals("inAppUpdateScreen", controller.navController!!.currentDestination!!.route)
    }

    @Test
    fun jsonMessageReachesHandleJsonAndReloadsOnlyWhenAsked() {
        controller.webViewState.value = page
        // Without "reload" the page is not reloaded.
        bridge.postMessage("""{"action":"print"}""")
        idle()
        assertEquals(0, shadowOf(page).reloadInvocations)
        // Cleared so the next assertion sees a fresh print.
        RecordingPrintManager.printed = null
        bridge.postMessage("""{"action":"print","reload":true}""")
        idle()
        // "reload":true reloads once and still prints.
        assertEquals(1, shadowOf(page).reloadInvocations)
        assertNotNull(RecordingPrintManager.printed)
    }

    @Test
    fun keyEventReachesThePageHandlerOnlyWhenDefined() {
        val probe = "typeof handleKeyEvent === 'function'"
        val web = shadowOf(controller.webView)
        // The page is first probed for a handleKeyEvent function.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        assertEquals(probe, web.lastEvaluatedJavascript)
        // A "false" answer sends nothing more; the probe stays the last script.
        web.lastEvaluatedJavascriptCallback.onReceiveValue("false")
        assertEquals(probe, web.lastEvaluatedJavascript)
        web.lastEvaluatedJavascriptCallback.onReceiveValue("true")
        // 19 is KEYCODE_DPAD_UP, sent with the event type "keydown".
        assertEquals("handleKeyEvent(\"keydown\", 19)", web.lastEvaluatedJavascript)
    }
}
