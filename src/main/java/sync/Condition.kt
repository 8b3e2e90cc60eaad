package sync

/** A condition that stays open once signalled. */
class Condition {
    /**
     * Volatile, so a signal on one thread is seen by the others without locking.
     */
    @Volatile
    var isOpen = false
        private set

    fun signal() {
        isOpen = true
    }
}
