package app.webview

import android.net.Uri
import android.os.Message
import android.view.LayoutInflater
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.bridge.WebAppController
import com.evrodex.R

class WebChromeClientImpl(private val webViewRef: MutableState<WebView?>, private val host: WebAppController) :
    WebChromeClient() {
    /** The page's progress goes to the progress LiveData that the splash follows. */
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // newProgress runs from 0 to 100.
        host.lifecycleHolder?.progressLiveData?.value = newProgress
    }

    /** A new window gets its own WebView, handed to the request, which slides in over the page. */
    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        val popup = mutableStateOf<WebView?>(null)
        // The request message is on the host only while WebViewSetup runs.
        host.pendingMessage = resultMsg
        val layout = LayoutInflater.from(host.activity).inflate(R.layout.layout_webview, null)
        WebViewSetup(host, mutableStateOf(layout), popup, host.activity, mutableStateOf(false), mutableStateOf(false)).run()
        host.pendingMessage = null
        // Throws if WebViewSetup left popup empty.
        host.webViewContainer?.setView(popup.value!!, true)
        // True means this client handles the new window.
        return true
    }

    /** Keeps the page's callback and opens the media sheet with the slots the accept types allow. */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // With no sheet, false tells WebView no chooser was opened.
        val sheet = host.urlLoader ?: return false
        host.webInterfaceHelper.filePathCallback = filePathCallback
        val types = fileChooserParams?.acceptTypes.orEmpty().flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }
        // No accept type, or a wildcard one, allows every slot.
        fun allows(kind: String) = types.isEmpty() || types.any { it == "*/*" || it.startsWith(kind) }
        sheet.camera.value = allows("image/")
        sheet.video.value = allows("video/")
        sheet.audio.value = allows("audio/")
        sheet.show()
        // True commits to answering filePathCallback later, which CameraRequestCoroutine does.
        return true
    }
}
