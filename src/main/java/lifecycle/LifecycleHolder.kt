package lifecycle

import androidx.lifecycle.MutableLiveData

/** Holds the page-progress LiveData that the splash observes. */
class LifecycleHolder {
    @JvmField
    val liveData = MutableLiveData<Int>()

    /**
     * The same object as liveData, not a copy, so both names observe one stream.
     */
    val progressLiveData: MutableLiveData<Int>
        get() = liveData

    /** Pending request ids; cancel(id) drops one. */
    val module = PendingIds()

    class PendingIds {
        // A set, so cancelling an absent or already cancelled id does nothing.
        val ids = mutableSetOf<Int>()

        fun cancel(id: Int) {
            ids.remove(id)
        }
    }
}
