package app.bridge

import android.content.pm.PackageManager
import android.os.Build
import com.evrodex.MainActivity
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
    }
}
