package app.webview

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.bridge.WebAppController

class WebChromeClientImpl(private val webViewRef: MutableState<WebView?>, private val host: WebAppController) :
    WebChromeClient() {
    /** Keeps the page's callback and opens the media sheet with the slots the accept types allow. */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        val sheet = host.urlLoader ?: return false
        host.webInterfaceHelper.filePathCallback = filePathCallback
        val types = fileChooserParams?.acceptTypes.orEmpty().flatMap { it.split(',') }.map { it.trim() }.filter { it.isNotEmpty() }
        // No accept type, or a wildcard one, allows every slot.
        fun allows(kind: String) = types.isEmpty() || types.any { it == "*/*" || it.startsWith(kind) }
        sheet.camera.value = allows("image/")
        sheet.video.value = allows("video/")
        sheet.audio.value = allows("audio/")
        sheet.show()
        return true
    }
}
