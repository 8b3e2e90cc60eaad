package tasks

import player.EventTime
import player.PlayerLock

/** A renderer's owner; [renderer] is its RendererHost. */
class FeatureHost(val renderer: Any)

/** An analytics event stamped with its time, after the renderer's counters settled. */
class ScheduledCallback(val eventTime: EventTime, val lock: PlayerLock, val kind: Int)
