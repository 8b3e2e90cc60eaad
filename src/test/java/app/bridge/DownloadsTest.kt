package app.bridge

import android.content.Intent
import android.os.Looper
import android.webkit.CookieManager
import com.evrodex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.net.InetAddress
import java.nio.file.Files
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    // FileProvider keeps its roots for the whole run, so every test shares one storage folder.
    companion object { private val storage = Files.createTempDirectory("storage") }
    /**
     * Set before the activity below is built, so its downloads land in the shared temp folder.
     */
    init { ShadowEnvironment.setExternalStorageDirectory(storage) }
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val controller = activity.dataObject
    /**
     * The listener the activity put on its WebView. Tests call it as the WebView would.
     */
    private val listener = shadowOf(controller.webView).downloadListener

    /** Runs the main looper, past the 5 s open delay, until the saved file is opened. */
    private fun openedIntent(): Intent {
        // 200 rounds of 5 s looper time plus 20 ms real sleep give the download thread about 4 s
        // of real time.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("nothing opened")
    }

    private fun saved(name: String) = ConnectivityMonitor(activity, controller, 0).getFile(name)

    @Test
    fun urlDownloadSavesBodyUnderItsNameAndTypeAndOpensIt() {
        // Port 0 takes any free port. A backlog of 1 suffices for the single request.
        val server = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))
        var request = ""
        thread {
            server.accept().use { socket ->
                request = socket.getInputStream().bufferedReader().let { r -> generateSequence { r.readLine()?.ifEmpty { null } }.joinToString("\n") }
                // HTTP/1.0 with no Content-Length: closing the socket ends the 5-byte body.
                socket.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\n\r\nhello".toByteArray())
            }
        }
        val url = "http://127.0.0.1:${server.localPort}/report.txt"
        // This cookie must travel with the download request, as checked below.
        CookieManager.getInstance().setCookie(url, "session=42")
        // The mime type carries a charset, yet the opened intent's type is plain "text/plain".
        listener.onDownloadStart(url, "TestAgent", null, "text/plain; charset=utf-8", 5)
        val intent = openedIntent()
        assertTrue(request.contains("User-Agent: TestAgent") && request.contains("session=42"))
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The saved name comes from the URL's last path segment.
        assertEquals("content://com.evrodex.provider/downloads/report.txt", intent.data.toString())
        assertEquals("text/plain", intent.type)
        assertEquals("hello", saved(intent.data!!.lastPathSegment!!).readText())
    }

    @Test
    fun base64DownloadIsDecodedAndSaved() {
        // A data URL needs no network. Its payload is decoded in place.
        listener.onDownloadStart("data:text/plain;base64,aGVsbG8=", "TestAgent", null, "text/plain", 5)
        val intent = openedIntent()
        assertEquals("text/plain", intent.type)
        assertEquals("hello", saved(intent.data!!.lastPathSegment!!).readText())
    }

    @Test
    fun blobDownloadWaitsForThePageAndKeepsAnEarlierFile() {
        // An existing a.txt forces the blob's file under another name.
        ConnectivityMonitor.prepareFile(ConnectivityMonitor(activity, controller, 0), "a.txt").writeText("old")
        listener.onDownloadStart("blob:https://site/1", "TestAgent", "attachment; filename=\"a.txt\"", "text/plain", 5)
        // Until the page answers, the blob only causes a script load. No file is written yet.
        shadowOf(Looper.getMainLooper()).idle()
        val script = shadowOf(controller.webView).lastLoadedUrl
        assertTrue(script.startsWith("javascript:") && script.contains("blob:https://site/1"))
        assertFalse(saved("a(1).txt").exists())
        // The page hands the blob back as a data URL.
        controller.messageBridge!!.returnBlobData("data:text/plain;base64,aGVsbG8=")
        val intent = openedIntent()
        assertEquals("hello", saved(intent.data!!.lastPathSegment!!).readText())
        // The clash with a.txt adds "(1)" before the extension.
        assertTrue(intent.data.toString().endsWith("a(1).txt"))
    }
}
