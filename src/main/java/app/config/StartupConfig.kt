package app.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The over-the-air update settings; the app stores them and reads no field itself. */
@Serializable
class OtaUpdateConfig

@Serializable
class Ota(val config: OtaUpdateConfig? = null)

@Serializable
class SplashScreen(val hideSettings: HideSettings? = null)

/** hideMode: "FIXED_DURATION", "JS_TRIGGER", or anything else to follow the page's progress. */
@Serializable
class HideSettings(val hideMode: String? = null, val durationSeconds: Int? = null, val progressThreshold: Int? = null)

@Serializable
class LocationConfig(val settings: LocationSettings? = null)

@Serializable
class LocationSettings(val enabled: Boolean? = null, val items: List<JsonElement>? = null)
