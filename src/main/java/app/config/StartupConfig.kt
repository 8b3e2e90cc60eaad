package app.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The over-the-air update settings, kept whole as their JSON object; the app stores them and reads no field itself. */
typealias OtaUpdateConfig = JsonObject

/**
 * The config stays a raw JsonObject, so new OTA keys decode without any change here.
 */
@Serializable
class Ota(val config: OtaUpdateConfig? = null)

/**
 * When hideSettings is absent, durationSeconds and progressThreshold are also unavailable.
 */
@Serializable
class SplashScreen(val hideSettings: HideSettings? = null)

/** hideMode: "FIXED_DURATION", "JS_TRIGGER", or anything else to follow the page's progress. */
@Serializable
class HideSettings(val hideMode: String? = null, val durationSeconds: Int? = null, val progressThreshold: Int? = null)

@Serializable
class LocationConfig(val settings: LocationSettings? = null)

/**
 * Items stay raw JSON, and the item shape is left to the reader.
 */
@Serializable
class LocationSettings(val enabled: Boolean? = null, val items: List<JsonElement>? = null)
