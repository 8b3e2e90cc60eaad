package sessions

import android.os.Looper
import media.FormatHolder

class Session(val looper: Looper, val format: FormatHolder)

/** Hands out sessions on the playback looper while it has active holders. */
class SessionManager {
    var activeCount = 0
    var looper: Looper? = null
    val holders = HashSet<SessionHolder>()

    fun acquire(looper: Looper, dispatcher: Any?, format: FormatHolder, flag: Boolean) = Session(looper, format)
}

class SessionHolder(val manager: SessionManager, val dispatcher: Any?) {
    var released = false
    var session: Session? = null
}
