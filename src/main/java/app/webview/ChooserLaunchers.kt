package app.webview

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import kotlinx.coroutines.channels.Channel

/**
 * Launchers behind the media chooser sheet, registered while the activity is created. Their answers
 * wait here until a request coroutine reads them and hands the file to the page.
 */
class ChooserLaunchers(activity: ComponentActivity) {
    /**
     * Conflated, so trySend never fails for lack of room, and a later answer replaces one not yet
     * read.
     */
    val granted = Channel<Boolean>(Channel.CONFLATED)
    val picked = Channel<Uri?>(Channel.CONFLATED)
    /**
     * Lets a null answer (denied permission, failed launch) reach the same channel as a picked
     * file.
     */
    val callback: ValueCallback<Uri?>? = ValueCallback { picked.trySend(it) }
    /**
     * Each registration gets its own launcher. Photo, video and recorder answers all go to
     * `picked`.
     */
    val captureLauncher = activity.registerForActivityResult(CaptureContract()) { picked.trySend(it) }
    val audioCaptureLauncher = activity.registerForActivityResult(CaptureContract()) { picked.trySend(it) }
    /**
     * Both permission launchers report into the same `granted` channel.
     */
    val cameraPermissionLauncher =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted.trySend(it) }
    val launcher: ActivityResultLauncher<String>? =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted.trySend(it) }
    /**
     * GetContent answers null when the user backs out.
     */
    val pickLauncher = activity.registerForActivityResult(ActivityResultContracts.GetContent()) { picked.trySend(it) }
}

/** Camera for "image" or "video", the recorder otherwise; answers the captured file or null. */
private class CaptureContract : ActivityResultContract<String, Uri?>() {
    /**
     * Kept from createIntent until parseResult. It stays null for video and audio.
     */
    private var output: Uri? = null

    override fun createIntent(context: Context, input: String): Intent {
        // Reset on each launch, so an earlier photo's uri never answers a later video or audio
        // capture.
        output = null
        return when (input) {
            "image" -> Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                // The photo is written into this new MediaStore row. A camera given EXTRA_OUTPUT
                // usually returns no data uri, so parseResult falls back to this.
                output = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())
                putExtra(MediaStore.EXTRA_OUTPUT, output)
            }
            "video" -> Intent(MediaStore.ACTION_VIDEO_CAPTURE)
            else -> Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)
        }
    }

    /**
     * A cancel gives null. Otherwise the returned data uri wins over the inserted row.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
        if (resultCode == Activity.RESULT_OK) intent?.data ?: output else null
}
