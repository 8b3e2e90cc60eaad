package scroll

import androidx.compose.foundation.gestures.Orientation

/** A scrolling container's position along its axis. */
interface ScrollPosition {
    class LayoutConfig(val axis: Orientation)

    /**
     * The axis along which the offset is measured.
     */
    fun layoutConfig(): LayoutConfig

    /** The x and y offsets packed as by AppUtils.packFloats. */
    fun offset(): Long

    /** Whether the scroll delta, rather than the offset, decides what lies beyond the bounds. */
    fun usesDelta(): Boolean
}
