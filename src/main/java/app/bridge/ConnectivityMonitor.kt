package app.bridge

import com.evrodex.MainActivity

// Minimal declaration for this branch only: the issue-5 branch writes the real download and
// fullscreen helper; take that one when merging.
class ConnectivityMonitor(val activity: MainActivity, val controller: WebAppController, val mode: Int) {
    fun start() {}

    fun stop() {}
}
