package events

interface AnalyticsHost

class AnalyticsEvent

/**
 * A fun interface, so a lambda can serve as the listener.
 */
fun interface AnalyticsListener {
    fun deliver(event: AnalyticsEvent, features: Any)
}
