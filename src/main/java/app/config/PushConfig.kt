package app.config

import kotlinx.serialization.Serializable

/** A full-screen page: [title] is its background colour, then its sections and action buttons. */
@Serializable
class PushConfig(
    val title: String? = null,
    val sections: List<PushSection>? = null,
    val actions: List<ToggleConfig>? = null,
)

/**
 * Either the list or any entry in it may be null. A missing columns is null, not 0.
 */
@Serializable
class PushSection(val entries: List<String?>? = null, val columns: Int? = null)

/** A button: its label, corner radius, colours, width in percent, icon and the link it opens. */
@Serializable
class ToggleConfig(
    val label: String? = null,
    val radius: Int = 0,
    val color: String? = null,
    val percent: Int = 0,
    val textColor: String? = null,
    val icon: String? = null,
    val deepLink: String? = null,
)

@Serializable
class DownloadConfig(val settings: DownloadSettings? = null)

/**
 * Unlike in ToggleConfig, radius and percent are nullable here. A missing key gives null, not 0.
 */
@Serializable
class DownloadSettings(
    val visible: Boolean? = null,
    val enabled: Boolean? = null,
    val title: String? = null,
    val titleBarBgColor: String? = null,
    val titleBarContentColor: String? = null,
    val label: String? = null,
    val color: String? = null,
    val textColor: String? = null,
    val icon: String? = null,
    val radius: Int? = null,
    val percent: Int? = null,
)
