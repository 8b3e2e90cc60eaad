package app.webview

import android.content.res.Configuration
import android.view.WindowInsetsController
import app.bridge.WebAppController
import app.config.PushConfig

/**
 * Configuration-change callback that passes [PushConfig.title] to one of two
 * activity helpers; the constructor used picks the helper:
 *   * (item, host) uses the base activity;
 *   * (host, item) uses the host activity.
 */
class ConfigChangeCallback private constructor(
    private val mode: Int,
    private val host: WebAppController,
    private val item: PushConfig,
) : (Configuration) -> Unit {
    /**
     * Argument order picks the mode: host first gives 1, which uses the host activity.
     */
    constructor(host: WebAppController, item: PushConfig) : this(1, host, item)
    constructor(item: PushConfig, host: WebAppController) : this(0, host, item)

    override fun invoke(configuration: Configuration) {
        when (mode) {
            // The title is passed twice and must be non-null at call time, or the double-bang
            // throws.
            0 -> SystemBars.setColorsWithAppearance(item.title!!, item.title!!, host.baseActivity, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            else -> SystemBars.setColorsCompat(
                host.activity,
                item.title!!,
                item.title!!,
                true,
            )
        }
    }

}
