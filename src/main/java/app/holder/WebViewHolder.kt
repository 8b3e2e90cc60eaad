package app.holder

import android.content.res.Configuration
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Holds the configuration LiveData that the activity feeds on configuration changes. */
class WebViewHolder {
    /**
     * The field is public and nullable so it can be dropped. configuration then reads null.
     */
    @JvmField
    var liveData: MutableLiveData<Configuration>? = MutableLiveData()

    /**
     * This returns the same object read-only, not a copy.
     */
    val configuration: LiveData<Configuration>?
        get() = liveData
}
