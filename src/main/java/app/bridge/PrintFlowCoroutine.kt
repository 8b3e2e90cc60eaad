/*
 * Runs print setup on the main thread, waits until the controller reports a paused state, then
 * runs the in-app update check on the main thread. snapshotFlow emits the current value first, so
 * the wait ends at once if isPaused is already true; UiTask action 15 is one place that sets it.
 */
package app.bridge

import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

class PrintFlowCoroutine(
    private val owner: WebBridge
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.Main, PrintSetupCoroutine(owner))

        val calendarInfo = owner.controller.calendarInfo

        // Suspends until the observed state becomes true
        snapshotFlow { owner.controller.isPaused }.first { it }

        withContext(Dispatchers.Main, InAppUpdateCheckCoroutine(owner))
    }
}
