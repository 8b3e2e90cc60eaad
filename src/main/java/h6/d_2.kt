package h6

import android.util.Log

/** The install-referrer client's log. */
object d_2 {
    fun D(message: String) = Log.v("InstallReferrerClient", message)

    fun E(message: String) = Log.w("InstallReferrerClient", message)
}
