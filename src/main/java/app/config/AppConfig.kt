package app.config

import kotlinx.serialization.Serializable

/** The app's configuration, decoded from the bundled config file (see ConfigReader). */
@Serializable
class AppConfig(
    val startUrl: String? = null,
    val homeUrl: String? = null,
    val userAgent: String? = null,
    val debugMode: Boolean? = null,
    val fullscreen: Boolean? = null,
    val customBackground: Boolean? = null,
    val backgroundColor: String? = null,
    val foregroundColor: String? = null,
    val statusBarTint: String? = null,
    val systemBarColor: String? = null,
    val ignoreSystemInsets: Boolean? = null,
    val layoutConfig: LayoutConfig? = null,
    val templateVars: List<TemplateVar>? = null,
    val orufyConnect: OrufyConnect? = null,
    val downloadScreen: DownloadScreen? = null,
    val overrideBackNavigation: BoolValue? = null,
    val autoLaunchConfig: Settings? = null,
    val inAppUpdate: InAppUpdate? = null,
    val connectFeature: ConnectFeature? = null,
    val downloadConfig: DownloadConfig? = null,
)

@Serializable
class LayoutConfig(val flag: Enabled? = null)

@Serializable
class TemplateVar(val name: String? = null, val value: String? = null)

@Serializable
class OrufyConnect(val enabled: BoolValue? = null)

@Serializable
class DownloadScreen(val enabled: BoolValue? = null)

@Serializable
class InAppUpdate(val settings: InAppUpdateSettings? = null)

@Serializable
class InAppUpdateSettings(val displayMode: String? = null)

@Serializable
class ConnectFeature(val options: Enabled? = null)
