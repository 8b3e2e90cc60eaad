package events

import app.bridge.WebAppController

/** Routes screen events: a posted route is navigated to. */
class EventBus(private val controller: WebAppController) {
    fun post(route: String) {
        // Dropped without error while the controller has no nav controller.
        controller.navController?.navigate(route)
    }
}
