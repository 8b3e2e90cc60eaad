package core

/** The empty feature set an event is delivered with. */
object Empty {
    /**
     * Returns the object itself, so every caller shares the one instance.
     */
    val instance get() = this
}
