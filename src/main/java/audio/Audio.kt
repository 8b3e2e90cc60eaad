package audio

import java.util.concurrent.ExecutorService

class TrackConfig

/** State shared by the asynchronous AudioTrack releases (see ReleaseTask mode 2). */
object TrackSink {
    @JvmField
    val releaseLock = Any()

    @JvmField
    var pendingReleaseCount = 0

    /**
     * Null until assigned. No executor is created here.
     */
    @JvmField
    var releaseExecutor: ExecutorService? = null
}
