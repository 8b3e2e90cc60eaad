package app.bridge

import android.content.pm.PackageManager
import android.os.Build
import com.evrodex.MainActivity
import org.json.JSONObject
import java.util.Locale

/** Base of the controller's per-feature handles; its companion reads the device's properties. */
open class DeviceInfo {
    companion object {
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
            val info = JSONObject(collect(activity))
            controller.webView.evaluateJavascript("$callback(${JSONObject.quote(first)}, ${JSONObject.quote(second)}, $info)", null)
        }
    }
}
