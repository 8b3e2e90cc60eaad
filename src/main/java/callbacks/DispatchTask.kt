package callbacks

import audio.TrackConfig
import listeners.AudioListener

/** Tells the listener (kind 11) that the track built with config is released. */
class DispatchTask(val kind: Int, val listener: AudioListener, val config: TrackConfig) : Runnable {
    /**
     * kind is not read, so every run calls the listener.
     */
    override fun run() = listener.onAudioTrackReleased(config)
}
