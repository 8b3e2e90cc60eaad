package app.config

import kotlinx.serialization.Serializable

/** [targetUrl] names the install referrer parameter that holds the URL to open. */
@Serializable
class InstallReferrer(val targetUrl: String? = null)
