package analytics

/** The payload of an analytics event without arguments of its own. */
class AnalyticsEventArgs(val kind: Int)
