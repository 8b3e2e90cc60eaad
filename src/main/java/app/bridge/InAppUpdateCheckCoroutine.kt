/*
 * Reads the configured in-app update display mode and, for FULL_SCREEN, posts an
 * "inAppUpdateScreen" event on the controller's event bus when one exists.
 */
package app.bridge

import kotlinx.coroutines.CoroutineScope

class InAppUpdateCheckCoroutine(
    private val owner: WebBridge
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val appConfig = owner.controller.appConfig!!
        // This is null when any link in the chain is missing, which matches neither branch.
        val type = appConfig.inAppUpdate?.settings?.displayMode
        if (type == "FULL_SCREEN") {
            val eventBus = owner.controller.eventBus
            if (eventBus != null) {
                eventBus.post("inAppUpdateScreen")
            }
        } else if (type == "DIALOG") {
            val calendarInfo = owner.controller.calendarInfo
        }
    }
}
