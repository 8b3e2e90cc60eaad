package q4

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import h6.d_2

/** The connection to the Play Store's referrer service; it keeps the service on the client. */
class a_2(private val client: Y1.q_2, private val listener: InstallReferrerStateListener) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        d_2.D("Install Referrer service connected.")
        client.n = IGetInstallReferrerService.Stub.b(binder)
        client.l = 2
        listener.onInstallReferrerSetupFinished(0)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        d_2.E("Install Referrer service disconnected.")
        client.n = null
        client.l = 0
        listener.onInstallReferrerServiceDisconnected()
    }
}
