package app.bridge

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.lifecycle.lifecycleScope
import com.evrodex.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlin.jvm.internal.Ref

/**
 * Saves downloads (URL, blob and base64 data) under the downloads folder, and keeps the window
 * fullscreen between start and stop.
 */
class ConnectivityMonitor(
    @JvmField val activity: MainActivity,
    val controller: WebAppController,
    val mode: Int
) : DownloadListener {

    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        // A data URL carries no name worth keeping, so saveDownload picks one.
        val name = if (url.startsWith("data:")) null else URLUtil.guessFileName(url, contentDisposition, mimetype)
        // Blob and data URLs take the blob path. Any other URL is fetched with the page's user
        // agent and the cookies CookieManager holds for that URL.
        val block = if (url.startsWith("blob:") || url.startsWith("data:")) {
            BlobDownloadCoroutine(url, this, mimetype ?: "", false, name, false)
        } else {
            UrlDownloadCoroutine(url, mimetype ?: "", this, name, true, userAgent, CookieManager.getInstance().getCookie(url))
        }
        activity.lifecycleScope.launch(block = block)
    }

    /** Decodes a base64 payload (a data URL or bare base64) and saves it; returns the file's Uri. */
    @JvmName("execute")
    suspend fun saveDownload(data: String, fileName: String? = null, overwrite: Boolean = false, mimeType: String? = null): Any? {
        // The type comes from the argument, else from the data URL header, else octet-stream.
        // "data:image/png;base64,..." gives "image/png". Bare base64 has no "data:", so the header
        // is "" and the fallback applies.
        val type = mimeType?.ifEmpty { null }
            ?: data.substringAfter("data:", "").substringBefore(";").substringBefore(",").ifEmpty { null }
            ?: "application/octet-stream"
        // Everything after the first comma is decoded. Base64 has no commas, so bare base64 has no
        // comma and substringAfter returns the whole string.
        val bytes = Base64.decode(data.substringAfter(","), Base64.DEFAULT)
        // The extension comes from the file name, else from the MIME map, else from the subtype:
        // "image/png" gives "png".
        val extension = fileName?.substringAfterLast(".", "")?.ifEmpty { null }
            ?: MimeTypeMap.getSingleton().getExtensionFromMimeType(type) ?: type.substringAfter("/")
        // The name sits in a shared holder so the coroutine below sees the final, de-duplicated
        // name.
        val name = Ref.ObjectRef<String>()
        name.element = fileName ?: "download_${System.currentTimeMillis()}.$extension"
        // Without overwrite, numbered names are tried until one is free: "a.png", then "a(1).png",
        // then "a(2).png".
        if (!overwrite) {
            val base = name.element.substringBeforeLast(".")
            var copy = 1
            while (getFile(name.element).exists()) name.element = "$base(${copy++}).$extension"
        }
        return withContext(Dispatchers.IO, SaveFileCoroutine(this, bytes, name, type, true, arrayOf(extension), type))
    }

    /** Writes bytes or a stream as a download: through MediaStore on SDK 29, straight to the file elsewhere. */
    suspend fun saveStream(
        ctx: Context,
        bytes: ByteArray? = null,
        inputStream: InputStream? = null,
        fileName: String?,
        mimeType: String?,
        notify: Boolean
    ): Uri? = withContext(Dispatchers.IO) {
        val name = Ref.ObjectRef<String>()
        name.element = fileName ?: "download_${System.currentTimeMillis()}"
        // This block runs on IO, and the toast needs the main thread.
        withContext(Dispatchers.Main, DownloadStartedCoroutine(this@ConnectivityMonitor))
        val uri: Uri?
        val out = if (Build.VERSION.SDK_INT == 29) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name.element)
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            // If insert returns null, out is null, nothing is written, and null is returned as the
            // Uri.
            uri = ctx.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            uri?.let { ctx.contentResolver.openOutputStream(it) }
        } else {
            val file = prepareFile(this@ConnectivityMonitor, name.element)
            uri = Uri.fromFile(file)
            FileOutputStream(file)
        }
        // use closes the output. When both are given, bytes win over the stream.
        out?.use { if (bytes != null) it.write(bytes) else inputStream?.copyTo(it) }
        // The input stream is closed even when nothing was written from it.
        inputStream?.close()
        withContext(Dispatchers.Main, DownloadFinishedCoroutine(this@ConnectivityMonitor, notify, name, mimeType))
        uri
    }

    /**
     * The public downloads folder on external storage. The file may not exist yet.
     */
    fun getFile(name: String): File =
        File(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS), name)

    /** Hides the bars and hides them again whenever they come back, until stop. */
    fun start() {
        // Hide the bars at once, then watch for them coming back. The listener passes true when
        // the fullscreen flag has been cleared.
        SystemBarsCallback(this, 0).invoke(null)
        activity.window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            SystemBarsCallback(this, 1).invoke(visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0)
        }
    }

    /**
     * Removing the listener first keeps it from hiding the bars that stop is about to show.
     */
    fun stop() {
        val decorView = activity.window.decorView
        decorView.setOnSystemUiVisibilityChangeListener(null)
        // API 30 has the insets controller. Older levels clear the visibility flags instead.
        if (Build.VERSION.SDK_INT >= 30) {
            decorView.windowInsetsController?.show(WindowInsets.Type.systemBars())
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    fun applyInsetsControl() {
        // Returns without change when the view has no insets controller.
        val insets = activity.window.decorView.windowInsetsController ?: return
        insets.hide(WindowInsets.Type.systemBars())
        // A swipe shows the bars briefly, and they hide again by themselves.
        insets.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    fun applyLegacyFlags() {
        // Sticky immersive with the layout flags, so content keeps its size as the bars come and
        // go.
        activity.window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    companion object {
        /** Returns the named file in the downloads folder, empty, with its folder made. */
        @JvmStatic
        fun prepareFile(owner: ConnectivityMonitor, name: String): File {
            val file = owner.getFile(name)
            file.parentFile?.mkdirs()
            // An existing file of that name is deleted, so the write always starts from an empty
            // file.
            file.delete()
            file.createNewFile()
            return file
        }
    }
}
