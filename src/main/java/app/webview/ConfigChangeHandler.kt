/*
 * Repaints colors whenever an observed Configuration changes; the configuration argument is never
 * read, so the result depends only on the constructor's kind and value and on the host's dark-mode
 * flag.
 */
package app.webview

import android.content.res.Configuration
import android.view.WindowInsetsController
import app.bridge.WebAppController
import app.core.AppHolder

/**
 * Handles a configuration change: kind 0 reapplies the page colors, and any other kind only passes
 * value to SystemBars.setColorsWithAppearance.
 */
class ConfigChangeHandler(private val host: WebAppController, private val value: String, private val kind: Int) :
    (Configuration) -> Unit {

    override fun invoke(configInfo: Configuration) {
        when(kind) {
            0 -> {
                // Throws if host has no appConfig; a null darkMode counts as light.
                if (host.appConfig!!.darkMode == true) {
                    // Dark colors come from the global controller's config, falling back to a
                    // black background and white foreground when it or its colors are null.
                    val dark = AppHolder.controller?.appConfig?.backgroundColor ?: "#000000"
                    val darkFg = AppHolder.controller?.appConfig?.foregroundColor ?: "#FFFFFF"
                    AppGlobals.applyColors(
                        host,
                        dark,
                        darkFg,
                        true
                    )
                } else {
                    // Light mode passes value as both color arguments.
                    AppGlobals.applyColors(
                        host,
                        value,
                        value,
                        true
                    )
                }
            }
            else -> {
                SystemBars.setColorsWithAppearance(value, value, host.hostActivity, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            }
        }
    }
}
