package app.handler

import app.bridge.WebAppController

/** Handles back presses that the page's history does not: the stacked WebViews go back first. */
class PermissionHandler(val controller: WebAppController, val kind: Int = 0) {
    /**
     * This acts on the controller passed in, not on the one held by this handler.
     */
    fun handleBackPress(controller: WebAppController) {
        controller.navigateBack()
    }

    fun onGoBack() {}
}
