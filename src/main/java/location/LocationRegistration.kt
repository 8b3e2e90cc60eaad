package location

import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import app.core.AppHolder
import web.LocationListener

/** Subscribes [block] to the listener's updates, which start once the location permission is granted. */
class LocationRegistration(listener: LocationListener, block: (Location) -> Unit) {
    init {
        // Added before start, so the first fix already reaches block.
        listener.observers += block
        start(listener)
    }

    companion object {
        /** Asks for GPS updates to [listener] when the location permission is granted; a later call replaces the earlier one. */
        fun start(listener: LocationListener?) {
            val activity = AppHolder.controller?.activity
            // Without the permission or a live activity this does nothing; a later start after the
            // grant begins updates.
            if (listener != null && activity != null && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") ==
                PackageManager.PERMISSION_GRANTED
            ) {
                // At most one update a second (1000 ms) with no minimum distance (0 m), delivered
                // on the main thread.
                activity.getSystemService(LocationManager::class.java)!!
                    .requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, listener, Looper.getMainLooper())
            }
        }
    }
}
