package video

import android.graphics.SurfaceTexture
import android.view.Surface
import player.PlayerContext
import java.util.concurrent.CopyOnWriteArrayList

/** Holds the video output surface and the players that draw on it. */
class VideoSurfaceHolder {
    var texture: SurfaceTexture? = null
    var surface: Surface? = null
    /**
     * Copy-on-write: a loop over the listeners sees a snapshot, so players may be added or removed
     * while it runs.
     */
    val listeners = CopyOnWriteArrayList<PlayerContext>()
}
