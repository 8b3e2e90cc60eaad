package web

import android.location.Location

/** Location source for the page; each update goes to the blocks registered on it. */
open class LocationListener : android.location.LocationListener {
    val observers = mutableListOf<(Location) -> Unit>()

    override fun onLocationChanged(location: Location) {
        // Observers run in the order they were added, each with the same Location.
        observers.forEach { it(location) }
    }
}

class LocationManager
