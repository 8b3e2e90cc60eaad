package shape

import corner.ResultHolder

/** A corner drawn as a quarter circle. */
class RoundedCorner : ResultHolder()

/** A corner cut off by a straight line. */
class CutCorner : ResultHolder()

/** A shape drawable whose elevation overlay follows the summed elevation of its parents. */
class ShapeDrawable : android.graphics.drawable.ShapeDrawable() {
    class Overlay(val enabled: Boolean)

    class State(var overlay: Overlay? = null, var parentElevation: Float = 0f)

    /**
     * One mutable state per drawable; change parentElevation, then call refreshElevation to
     * redraw.
     */
    val state = State()

    /** Redraws with the new parent elevation. */
    fun refreshElevation() = invalidateSelf()
}
