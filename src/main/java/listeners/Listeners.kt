package listeners

import audio.TrackConfig
import client.ListenerAdapter

fun interface AudioListener {
    fun onAudioTrackReleased(config: TrackConfig)
}

class ListenerHost {
    /**
     * ArrayList keeps adapters in the order added and allows duplicates.
     */
    val callbacks = ArrayList<ListenerAdapter>()
}
