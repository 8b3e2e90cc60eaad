package app.update

import app.config.OtaUpdateConfig

/** The OTA update settings in force, as OtaUpdateSetup found them at start. */
object GlobalState {
    /**
     * This is null until set, and readers must treat null as meaning there are no OTA settings.
     */
    var updateConfig: OtaUpdateConfig? = null
}
