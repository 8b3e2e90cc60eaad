package lifecycle

import androidx.lifecycle.MutableLiveData

/** Holds the page-progress LiveData that the splash observes. */
class LifecycleHolder {
    @JvmField
    val liveData = MutableLiveData<Int>()

    val progressLiveData: MutableLiveData<Int>
        get() = liveData

    /** Pending request ids; l(id) cancels one. */
    val module = PendingIds()

    class PendingIds {
        val ids = mutableSetOf<Int>()

        fun l(id: Int) {
            ids.remove(id)
        }
    }
}
