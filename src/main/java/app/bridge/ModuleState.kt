package app.bridge

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/** State of the native modules that the page can hide: loading, enabled, and a refresh count. */
class ModuleState {
    /**
     * Starts true, so modules show as loading until told otherwise.
     */
    val loading = mutableStateOf(true)
    val enabled = mutableStateOf(true)
    val refreshes = mutableIntStateOf(0)

    fun refresh() {
        // Each refresh bumps the counter, so composables reading it recompose.
        refreshes.intValue++
    }

    fun setEnabled(value: Boolean) {
        enabled.value = value
    }
}
