package app.config

import kotlinx.serialization.Serializable

/** [targetUrl] names the install referrer parameter that holds the URL to open. */
@Serializable
class InstallReferrer(val targetUrl: String? = null)

/**
 * Decodes {"config": {...}}. Each gate field is null when absent, so whoever reads it picks the
 * default.
 */
@Serializable
class Onboarding(val config: OnboardingConfig? = null)

/** The onboarding and trial gate: a free first run, then [startingDaysLimit] trial days. */
@Serializable
class OnboardingConfig(
    val purchaseEnabled: Boolean? = null,
    val firstRunEnabled: Boolean? = null,
    val startingDaysLimit: Int? = null,
)
