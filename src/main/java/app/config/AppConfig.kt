package app.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** The app's configuration, decoded from the bundled config file (see ConfigReader). */
@Serializable
class AppConfig(
    val startUrl: String? = null,
    val homeUrl: String? = null,
    val userAgent: String? = null,
    val debugMode: Boolean? = null,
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
    val installReferrer: InstallReferrer? = null,
    val customCss: String? = null,
    val initScript: String? = null,
    val dialogConfig: JsonElement? = null,
    val onboarding: Onboarding? = null,
    val backgroundMode: DataEnabled? = null,
    val secondaryNavigation: DataItems? = null,
    val admob: Items? = null,
    val floatingButton: JsonElement? = null,
    val connect: DataEnabled? = null,
    val bottomNavigation: Items? = null,
    val metaAds: DataEnabled? = null,
    val inAppUpdate: InAppUpdate? = null,
    val connectFeature: ConnectFeature? = null,
    val downloadConfig: DownloadConfig? = null,
    val splashScreen: SplashScreen? = null,
    val keepSplashOnRestore: Boolean? = null,
    val launchActionEnabled: Boolean? = null,
    val chromeConfig: Settings? = null,
    val clientConfig: Enabled? = null,
    val delayedStartConfig: Settings? = null,
    val containerConfig: Settings? = null,
    val cacheConfig: Settings? = null,
    val nativeInterfaceConfig: Settings? = null,
    val interfaceConfig: Settings? = null,
    val locationConfig: LocationConfig? = null,
    val networkConfig: Settings? = null,
    val tabConfig: Items? = null,
    val preferencesConfig: Settings? = null,
    val ota: Ota? = null,
    val fullScreen: Boolean? = null,
    val navConfig: Settings? = null,
    val menuConfig: Items? = null,
    val pushConfig: Settings? = null,
    val toolbarConfig: Settings? = null,
    val splashConfig: Items? = null,
    val themeConfig: Items? = null,
    val toggleConfig: Items? = null,
    val linkConfig: Settings? = null,
    val toggleEnabled: Boolean? = null,
    val toggleUrls: List<String>? = null,
    val multipleWindows: Boolean? = null,
    val mediaTracking: Boolean? = null,
    val compatMode: Boolean? = null,
    val primaryColor: String? = null,
    val secondaryColor: String? = null,
    val darkMode: Boolean? = null,
    val nativeStatusBar: Boolean? = null,
    val keepWindowFlags: Boolean? = null,
) {
    /** The fullscreen setting, read under the names the controller and the bar callback give it. */
    val fullscreen get() = fullScreen
    // Neither getter has a backing field, so kotlinx.serialization neither reads nor writes it.
    // Only the "fullScreen" key sets these values.
    val fullScreenMode get() = fullScreen
}

/**
 * Every field in these holders defaults to null, so a key missing from the JSON decodes as unset
 * instead of failing. Readers must treat null as "not configured".
 */
@Serializable
class LayoutConfig(val flag: Enabled? = null)

/**
 * Either half of the pair may be missing, so an entry with a null name still decodes.
 */
@Serializable
class TemplateVar(val name: String? = null, val value: String? = null)

/**
 * The flag sits two levels down, as {"enabled": {"value": true}}.
 */
@Serializable
class OrufyConnect(val enabled: BoolValue? = null)

/**
 * Same shape as OrufyConnect: {"enabled": {"value": true}}.
 */
@Serializable
class DownloadScreen(val enabled: BoolValue? = null)

/**
 * Decodes {"settings": {"displayMode": "..."}}. Because displayMode is a free string, an unknown
 * mode still decodes.
 */
@Serializable
class InAppUpdate(val settings: InAppUpdateSettings? = null)

@Serializable
class InAppUpdateSettings(val displayMode: String? = null)

/**
 * Decodes {"options": {"enabled": true}}.
 */
@Serializable
class ConnectFeature(val options: Enabled? = null)
