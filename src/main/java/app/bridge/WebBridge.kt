package app.bridge

import android.content.Context
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import app.dispatch.TaskRunnable
import com.evrodex.MainActivity
import com.evrodex.social_media.ShareType
import com.evrodex.social_media.SocialMediaSharing
import com.evrodex.social_media.SocialPlatform
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** The page-facing object that WebViewSetup adds as WebToNativeInterface. */
class WebBridge(val controller: WebAppController) {
    val activity: MainActivity = controller.activity
    val context: Context = controller.activity
    @JvmField val host: WebAppController = controller
    var url: String? = null
    var connectivityMonitor: ConnectivityMonitor? = null
    var pendingJob: CompletableDeferred<Any?>? = null
    val printManager: PrintHelper? = PrintHelper(activity)
    /**
     * Both names return the same PrintHelper.
     */
    val printHelper: PrintHelper? get() = printManager
    val restoreHandler get() = controller.connectHandler

    /** Completed with the data URL the blob script hands back. */
    var pendingResult: CompletableDeferred<Any?>? = null

    /** A javascript: URL that reads the blob and hands it back as a data URL of the given type. */
    fun buildBlobScript(url: String, mime: String): String =
        "javascript:(function(){var x=new XMLHttpRequest();x.open('GET','$url',true);" +
            "x.responseType='blob';x.onload=function(){var r=new FileReader();" +
            "r.onloadend=function(){WebToNativeInterface.returnBlobData(r.result);};" +
            "r.readAsDataURL(new Blob([x.response],{type:'$mime'}));};x.send();})()"

    /** A JSON message names the action it asks for. */
    fun handleJson(json: JSONObject) {
        // Missing or unknown actions are ignored. "download" without "data" throws JSONException.
        when (json.optString("action")) {
            "print" -> print()
            "download" -> download(json.getString("data"))
        }
    }

    @JavascriptInterface
    fun returnBlobData(data: String) {
        // Interface calls run on a WebView background thread. With nothing pending, the data is
        // dropped.
        pendingResult?.complete(data)
    }

    @JavascriptInterface
    fun print() {
        // Interface calls arrive off the main thread, so the work is launched in the activity's
        // scope.
        activity.lifecycleScope.launch(block = PrintFlowCoroutine(this))
    }

    /** Saves a data URL or base64 payload as a download. */
    @JavascriptInterface
    fun download(data: String) {
        // Each call makes a new deferred, replacing any that is still pending.
        pendingJob = CompletableDeferred()
        activity.lifecycleScope.launch(block = PendingUploadCoroutine(this, data))
    }

    /** Posts a JSON message to the UI thread; "reload": true reloads the page after it. */
    @JavascriptInterface
    fun postMessage(message: String) {
        // Invalid JSON throws here, on the bridge thread, before anything is posted.
        val json = JSONObject(message)
        activity.runOnUiThread(JsonCallbackTask(this, json, if (json.optBoolean("reload")) 1 else 0))
    }

    /** Shares to a social app; [platform] and [type] name a SocialPlatform and a ShareType, such as "whatsapp" and "link". */
    @JavascriptInterface
    fun shareToSocial(platform: String, type: String, text: String?, link: String?, title: String?) {
        // Names are upper-cased to match the enum constants. An unknown name throws
        // IllegalArgumentException.
        SocialMediaSharing.shareToSocial(context, SocialPlatform.valueOf(platform.uppercase()), ShareType.valueOf(type.uppercase()), text, link, controller, title)
    }

    /** Hides the native modules named in a JSON array. */
    @JavascriptInterface
    fun hideModules(modules: String) {
        // The array is parsed before posting, so bad JSON throws before anything reaches the UI
        // thread.
        activity.runOnUiThread(TaskRunnable(2, this, JSONArray(modules)))
    }
}
