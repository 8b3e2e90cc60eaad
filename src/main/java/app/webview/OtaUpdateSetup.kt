/*
 * Prepares update configuration and optional native helpers before the page is used. The OTA
 * config is read from shared preferences when cached, otherwise parsed from the bundled config
 * file and cached for later runs, and the result, possibly null, is published in
 * GlobalState.updateConfig. Afterwards each feature section of host.appConfig decides whether a
 * helper is attached to the host. None of the helper fields is cleared here, so a later run keeps
 * helpers set earlier.
 */
package app.webview

import android.content.Context
import app.bridge.ConnectivityMonitor
import app.bridge.ControlView
import app.bridge.WebAppController
import app.config.AppConfig
import app.config.ConfigReader
import app.config.OtaUpdateConfig
import app.handler.PermissionHandler
import app.update.GlobalState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.Json

class OtaUpdateSetup(private val host: WebAppController) {

    fun run() {
        host.dispatcher.update(true)
        val json = Json { ignoreUnknownKeys = true }
        var config: OtaUpdateConfig? = null
        val activity = host.activity
        val prefs = activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val saved = prefs.getString("ota_update_config", null)
        if (saved != null) {
            try {
                // A corrupt cached value leaves config null, and the file is not consulted on this
                // run.
                config = json.decodeFromString(OtaUpdateConfig.serializer(), saved)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val fileStr = ConfigReader.readConfig(activity)
            if (fileStr != null) {
                try {
                    val mainConfig = json.decodeFromString(AppConfig.serializer(), fileStr)
                    // Only the ota.config section is kept; a file without it yields null and
                    // nothing is cached.
                    config = mainConfig.ota?.config
                    config?.let {
                        val configStr = json.encodeToString(OtaUpdateConfig.serializer(), it)
                        activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                            .edit().putString("ota_update_config", configStr).apply()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    config = null
                }
            }
        }
        GlobalState.updateConfig = config
        // The scope is created but not kept
        CoroutineScope(Dispatchers.IO + SupervisorJob())
        // The monitor is created once and reused on later runs.
        if (host.connectivityMonitor == null) {
            host.connectivityMonitor =
                ConnectivityMonitor(host.activity, host, 1)
        }
        // appConfig must be non-null from here on; fullScreen true starts monitoring, and false or
        // null stops it.
        if (host.appConfig!!.fullScreen == true) {
            host.connectivityMonitor?.start()
        } else {
            host.connectivityMonitor?.stop()
        }
        // Without nav settings the navigation is hidden; with them a ControlView is attached only
        // if none exists yet.
        if (host.appConfig?.navConfig?.settings != null && host.scriptBridge == null) {
            host.scriptBridge = ControlView()
        } else if (host.appConfig?.navConfig?.settings == null) {
            SystemBars.hideNavigation(host.navigationState)
        }
        if (host.appConfig!!.menuConfig != null) {
            // A menu config with null or empty items attaches no PermissionHandler.
            val menuEnabled = (host.appConfig!!.menuConfig?.items?.size ?: 0) > 0
            if (menuEnabled) {
                host.permissionHandler = PermissionHandler(host)
            }
        }
        // Each remaining flag attaches a fresh ControlView, replacing any earlier one, when its
        // section is enabled or has at least one item.
        val mediaRequested = host.appConfig!!.pushConfig?.settings?.enabled == true
        if (mediaRequested) {
            host.mediaInfo = ControlView()
        }
        val sessionRequested = host.appConfig!!.toolbarConfig?.settings != null
        if (sessionRequested) {
            host.sessionInfo = ControlView()
        }
        val reviewRequested = (host.appConfig?.splashConfig?.items?.size ?: 0) > 0
        if (reviewRequested) {
            host.runtimeInfo = ControlView()
        }
        val vibrationEnabled = (host.appConfig?.themeConfig?.items?.size ?: 0) > 0
        if (vibrationEnabled) {
            host.vibrationInfo = ControlView()
        }
        val clipboardFlag = (host.appConfig?.toggleConfig?.items?.size ?: 0) > 0
        if (clipboardFlag) {
            host.clipboardInfo = ControlView()
        }
        val contactsFlag = host.appConfig?.linkConfig?.settings?.enabled == true
        if (contactsFlag) {
            host.contactsInfo = ControlView()
        }
    }

}
