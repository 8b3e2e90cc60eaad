/*
 * Opens a file in another app through a FileProvider content URI. Mode 0 opens nothing itself: it
 * only schedules a mode 1 copy of the task on the main looper, five seconds later. Any other mode
 * resolves the path through the ConnectivityMonitor, builds an ACTION_VIEW intent with the given
 * MIME type, and starts it from the monitor's activity.
 */
package app.bridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.evrodex.MainActivity;

import java.io.File;

public final class FileOpenTask implements Runnable {
    public final int mode;
    public final ConnectivityMonitor target;
    public final String path;
    public final String mimeType;

    public FileOpenTask(ConnectivityMonitor target, String path, String mimeType, int mode) {
        this.mode = mode;
        this.target = target;
        this.path = path;
        this.mimeType = mimeType;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only mode 0 delays. Every non-zero mode opens the file at once on whatever thread runs
        // this task.
        switch (this.mode) {
            case 0:
                // Opens the file after a five second delay
                new Handler(Looper.getMainLooper()).postDelayed(
                        new FileOpenTask(this.target, this.path, this.mimeType, 1), 5000L);
                return;
            default:
                ConnectivityMonitor target = this.target;
                File file = target.getFile(this.path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // setFlags replaces any existing flags. The read grant below is added with
                // addFlags afterwards, so it is kept alongside these two.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MainActivity activity = target.activity;
                // The authority is the package name plus ".provider". getUriForFile throws
                // IllegalArgumentException when the file lies outside the paths configured for
                // that provider.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",
                        file);
                intent.setDataAndType(uri, this.mimeType);
                // Lets the viewing app read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
                return;
        }
    }
}
