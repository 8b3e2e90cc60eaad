package binding

import app.bridge.WebAppController
import app.core.AppHolder

/** Binds the controller into the global holder. */
class ControllerBinder(controller: WebAppController) {
    init {
        // Constructing a binder is its whole effect. A later one replaces the held controller.
        AppHolder.controller = controller
    }
}
