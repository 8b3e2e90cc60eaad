package app.bridge

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import app.webview.PointerHandler
import com.evrodex.MainActivity
import input.PointerSource
import org.json.JSONObject
import java.util.Locale

/** Base of the controller's per-feature handles; its companion reads the device's properties. */
open class DeviceInfo {
    companion object {
        /**
         * The page gets these keys. versionName may be null. This getPackageInfo overload needs
         * API 33.
         */
        fun collect(activity: MainActivity): Map<String, Any?> = mapOf(
            "language" to Locale.getDefault().language,
            "model" to Build.MODEL,
            "osVersion" to Build.VERSION.RELEASE,
            "appId" to activity.packageName,
            "appVersion" to activity.packageManager.getPackageInfo(activity.packageName, PackageManager.PackageInfoFlags.of(0)).versionName,
        )

        /** Calls the page's function [callback] with the two values and the device's properties. */
        @JvmStatic
        fun process(callback: String, activity: MainActivity, first: String, second: String, controller: WebAppController, extra: Any?) {
            // Both strings are quoted as JS string literals. The callback name goes in as given.
            // With callback "f", the call is f("a", "b", {...}).
            val info = JSONObject(collect(activity))
            controller.webView.evaluateJavascript("$callback(${JSONObject.quote(first)}, ${JSONObject.quote(second)}, $info)", null)
        }
    }

    /** The handle's text. */
    @Composable
    fun textContent(text: String) {
        Text(text)
    }

    /** The name of the app the context belongs to. */
    @Composable
    fun contextContent(context: Context) {
        Text(context.applicationInfo.loadLabel(context.packageManager).toString())
    }

    /** A "Close" control; a tap hands its pointer source to [callback]. */
    @Composable
    fun callbackContent(callback: (Any?) -> Unit) {
        // The callback is the pointerInput key, so a new callback restarts the pointer handler.
        Text("Close", Modifier.pointerInput(callback, PointerHandler(1, PointerSource("close"), callback)))
    }
}
