package app.bridge

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import audio.TrackConfig
import audio.TrackSink
import listeners.AudioListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sync.Condition
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ReleaseTaskTest {
    private fun track() = AudioTrack(
        AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096,
        AudioTrack.MODE_STREAM,
    )

    @Test
    fun lastAudioTrackReleaseSignalsNotifiesAndShutsTheExecutor() {
        val executor = Executors.newSingleThreadExecutor()
        TrackSink.releaseExecutor = executor
        // Two releases pending: the first leaves the executor running, the second shuts it.
        TrackSink.pendingReleaseCount = 2
        val handler = Handler(Looper.getMainLooper())
        val released = ArrayList<TrackConfig>()
        val config = TrackConfig()
        val track = track()
        val first = Condition()
        // Run on the test thread. Its listener call is posted to the handler.
        ReleaseTask(track, AudioListener { released.add(it) }, handler, config, first).run()
        assertTrue(first.isOpen)
        assertFalse(executor.isShutdown)

        // The last release has no listener: it still signals and shuts the executor
        val last = Condition()
        ReleaseTask(track(), null, handler, TrackConfig(), last).run()
        // Delivers the posted listener call from the first release.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(config), released)
        // The first track has been released.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.state)
        assertTrue(last.isOpen && executor.isShutdown)
        // The shut executor is also dropped from TrackSink.
        assertNull(TrackSink.releaseExecutor)
    }
}
