package app.config

import android.content.Context

/** Reads the bundled config file from the app's assets. */
object ConfigReader {
    /**
     * Any failure to open or read gives null instead of an exception. The reader is closed either
     * way.
     */
    fun readConfig(context: Context): String? =
        runCatching { context.assets.open("config.json").bufferedReader().use { it.readText() } }.getOrNull()
}
