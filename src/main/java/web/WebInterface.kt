package web

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import app.bridge.DeviceInfo
import app.bridge.WebAppController
import com.evrodex.MainActivity

/** Native helpers for the page: dialogs, intents and the file chooser's pending callback. */
class WebInterface(val controller: WebAppController, val activity: MainActivity) {
    var deviceInfo: DeviceInfo? = null
    var batteryInfo: DeviceInfo? = null
    var networkInfo: DeviceInfo? = null
    var storageInfo: DeviceInfo? = null

    /**
     * A plain field, so Java callers read and set it directly.
     */
    @JvmField
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    val intentLauncher = IntentLauncher()

    fun showDialog(
        title: String,
        message: String,
        positive: String,
        negative: String,
        onPositive: () -> Unit,
        onNegative: () -> Unit,
    ) {
        // Each button runs only its own callback. Dismissing the dialog any other way runs
        // neither.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positive) { _, _ -> onPositive() }
            .setNegativeButton(negative) { _, _ -> onNegative() }
            .show()
    }

    /** Asks for the permission that a `w2n://permission` link names, e.g. `w2n://permission/camera`. */
    fun handlePermission(url: String, fromSettings: Boolean) {
        val name = url.substringAfter("w2n://permission").trimStart('/', '?', '=')
        // A link that names no permission asks for nothing.
        if (name.isEmpty()) return
        // A dotted name is used as given. "camera" becomes "android.permission.CAMERA".
        val permission = if ('.' in name) name else "android.permission." + name.uppercase()
        // Every request uses request code 0, so results cannot be told apart by code.
        activity.requestPermissions(arrayOf(permission), 0)
    }

    inner class IntentLauncher {
        fun launchIntent(intent: Intent) {
            activity.startActivity(intent)
        }
    }

    @JvmField
    val captureChooser = Chooser()

    @JvmField
    val fileChooser = Chooser()

    /** Picks a file of the given type for the page's pending file request. */
    inner class Chooser {
        fun open(mime: String) {
            // Both choosers use the same launcher, so only mime changes what is offered.
            controller.preferences.pickLauncher.launch(mime)
        }
    }
}
