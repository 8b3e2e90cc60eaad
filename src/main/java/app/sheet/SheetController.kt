package app.sheet

import androidx.compose.runtime.mutableStateOf

/** Open state of the media chooser sheet and the capture slots that the page's accept types allow. */
class SheetController {
    val visible = mutableStateOf(false)
    val camera = mutableStateOf(false)
    val video = mutableStateOf(false)
    val audio = mutableStateOf(false)
    /** Marks that an audio recording was asked for. */
    val recorded = mutableStateOf(false)

    fun show() {
        visible.value = true
    }

    fun hide() {
        visible.value = false
    }

    fun close() {
        // hide() alone keeps recorded. close() clears it as well.
        hide()
        release()
    }

    /** Clears the slots; the next request sets them from its own accept types. */
    fun reset() {
        // This leaves visible and recorded as they are.
        camera.value = false
        video.value = false
        audio.value = false
    }

    fun release() {
        recorded.value = false
    }
}
