package sessions

import android.os.Looper
import media.FormatHolder

/** A session: the player's, on its looper, or a screen's; each value it publishes reaches the listeners in [events]. */
class Session(val looper: Looper? = null, val format: FormatHolder? = null) {
    @JvmField val events = Events()

    class Events {
        @JvmField val listeners: MutableList<(Float) -> Unit> = mutableListOf()
    }

    /**
     * Iterates a copy, so a listener may add or remove listeners while a value is published.
     */
    fun publish(value: Float) = events.listeners.toList().forEach { it(value) }
}

/** Hands out sessions on the playback looper while it has active holders. */
class SessionManager {
    var activeCount = 0
    var looper: Looper? = null
    val holders = HashSet<SessionHolder>()

    /**
     * Every call makes a new Session on looper with format.
     */
    fun acquire(looper: Looper, dispatcher: Any?, format: FormatHolder, flag: Boolean) = Session(looper, format)
}

class SessionHolder(val manager: SessionManager, val dispatcher: Any?) {
    var released = false
    var session: Session? = null
}
