package app.bridge

import android.webkit.JavascriptInterface
import kotlinx.coroutines.CompletableDeferred

/** The page-facing object that WebViewSetup adds as WebToNativeInterface. */
class WebBridge(val controller: WebAppController) {

    /** Completed with the data URL the blob script hands back. */
    var pendingResult: CompletableDeferred<Any?>? = null

    /** A javascript: URL that reads the blob and hands it back as a data URL of the given type. */
    fun buildBlobScript(url: String, mime: String): String =
        "javascript:(function(){var x=new XMLHttpRequest();x.open('GET','$url',true);" +
            "x.responseType='blob';x.onload=function(){var r=new FileReader();" +
            "r.onloadend=function(){WebToNativeInterface.returnBlobData(r.result);};" +
            "r.readAsDataURL(new Blob([x.response],{type:'$mime'}));};x.send();})()"

    @JavascriptInterface
    fun returnBlobData(data: String) {
        pendingResult?.complete(data)
    }
}
