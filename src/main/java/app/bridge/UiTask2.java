/*
 * A Runnable for UI work on the captured activity. Mode 0 shows the message as a short toast.
 * Every other mode applies the message as a navigation bar color and ignores any parse error.
 */
package app.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Toast;

import com.evrodex.MainActivity;

public final class UiTask2 implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final String message;

    public UiTask2(MainActivity activity, String str, int i) {
        this.mode = i;
        this.activity = activity;
        this.message = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Shows the message, or a default notice while a shared file downloads
                String str = this.message;
                if (str == null) {
                    // Only a null message falls back to this notice. An empty string is still
                    // shown as it is.
                    str = "Please wait, downloading file to share..";
                }
                Toast.makeText(this.activity, str, Toast.LENGTH_SHORT).show();
                return;
            default:
                // Applies the message as a navigation bar color
                Activity activity = this.activity;
                String str2 = this.message;
                try {
                    // Example: "#FF0000" turns the bar red. An unparsable string makes parseColor
                    // throw IllegalArgumentException, which is logged below and leaves the bar
                    // color unchanged.
                    activity.getWindow().setNavigationBarColor(Color.parseColor(str2));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
