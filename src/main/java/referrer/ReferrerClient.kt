package referrer

import android.content.Context
import android.content.ServiceConnection
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService

/**
 * The install-referrer client's state, which the library keeps private: [clientState] is the
 * connection state (0 disconnected, 1 connecting, 2 connected, 3 closed).
 */
class ReferrerClient(context: Context) {
    var clientState = 0
    /**
     * The application context, so holding the client never keeps an activity alive.
     */
    val applicationContext: Context = context.applicationContext
    /**
     * Null until connected, and null again after a disconnect or close.
     */
    var service: IGetInstallReferrerService? = null
    var serviceConnection: ServiceConnection? = null

    companion object {
        /** The library's log tag. */
        const val TAG = "InstallReferrerClient"
    }
}
