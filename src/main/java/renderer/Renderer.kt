package renderer

import android.os.Handler
import player.PlayerContext

class PlayerHost(val playerContext: PlayerContext)

class PlayerEvent

/** Delivers renderer events to [listener] on [handler]'s thread. */
class EventHost(val handler: Handler?, val listener: (PlayerEvent) -> Unit)

class RendererHost(val eventHost: EventHost)

class ViewUpdateRunnable(val eventHost: EventHost, val event: PlayerEvent, val kind: Int) : Runnable {
    /**
     * The listener runs on whichever thread runs this Runnable, such as handler's.
     */
    override fun run() = eventHost.listener(event)
}
