package app.bridge

import kotlinx.coroutines.CoroutineScope

/** Once the bars have gone again, applies the fullscreen bar behaviour anew so it holds. */
class StatusBarCoroutine(private val owner: ConnectivityMonitor) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The same call start() makes first, so the re-applied state matches the initial setup.
        SystemBarsCallback(owner, 0).invoke(null)
    }
}
