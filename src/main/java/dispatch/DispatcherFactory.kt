package dispatch

object DispatcherFactory {
    fun create() = Dispatcher()
}

/** Whether the controller's updates are dispatched. */
class Dispatcher {
    /**
     * Off until update(true); only update changes it.
     */
    var enabled = false
        private set

    fun update(enabled: Boolean) {
        this.enabled = enabled
    }
}
