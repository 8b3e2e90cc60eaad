package app.core

import app.bridge.WebAppController

/** The running controller, for code that has no other way to reach it. */
object AppHolder {
    /**
     * Java sees this as AppHolder.getController(). It is null until a controller is stored, so
     * every caller must check.
     */
    @JvmStatic
    var controller: WebAppController? = null
}
