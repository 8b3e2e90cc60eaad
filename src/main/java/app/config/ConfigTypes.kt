package app.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * These are shared wrappers for the nested JSON shapes. A missing key decodes as null.
 */
@Serializable
class Enabled(val enabled: Boolean? = null)

@Serializable
class Settings(val settings: Enabled? = null)

@Serializable
class BoolValue(val value: Boolean? = null)

/**
 * Items stay raw JSON, so each caller decodes its own item shape.
 */
@Serializable
class Items(val items: List<JsonElement>? = null)

@Serializable
class DataEnabled(val data: Enabled? = null)

@Serializable
class DataItems(val data: Items? = null)
