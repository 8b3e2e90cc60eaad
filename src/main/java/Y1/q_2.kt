package Y1

import android.content.Context
import android.content.ServiceConnection
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService

/**
 * The install-referrer client's state, which the library keeps private: [l] is the connection
 * state (0 disconnected, 1 connecting, 2 connected, 3 closed), [m] the application context, [n]
 * the bound referrer service and [o] its connection.
 */
class q_2(context: Context) {
    var l = 0
    val m: Context = context.applicationContext
    var n: IGetInstallReferrerService? = null
    var o: ServiceConnection? = null
}
