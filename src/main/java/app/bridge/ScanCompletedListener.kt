package app.bridge

import android.media.MediaScannerConnection
import android.net.Uri
import android.util.Log

class ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {

    override fun onScanCompleted(path: String?, uri: Uri?) {
        // Only logs the result. uri is null when the scan failed.
        Log.d("ScanCompletedListener", "Scanned $path as $uri")
    }
}
