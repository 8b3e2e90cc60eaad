package sessions

/** A screen session; each value it publishes reaches the listeners in [events]. */
class Session {
    @JvmField val events = Events()

    class Events {
        @JvmField val listeners: MutableList<(Float) -> Unit> = mutableListOf()
    }

    fun publish(value: Float) = events.listeners.toList().forEach { it(value) }
}
