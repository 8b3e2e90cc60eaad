package referrer

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.commons.InstallReferrerCommons
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService

/** The connection to the Play Store's referrer service; it keeps the service on the client. */
class ReferrerServiceConnection(private val client: ReferrerClient, private val listener: InstallReferrerStateListener) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        InstallReferrerCommons.logVerbose(ReferrerClient.TAG, "Install Referrer service connected.")
        // Stored before OK is reported, because the listener reads client.service at once.
        client.service = IGetInstallReferrerService.Stub.b(binder)
        // State 2: connected.
        client.clientState = 2
        // The listener unbinds the service and closes the client in its own finally step.
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        InstallReferrerCommons.logWarn(ReferrerClient.TAG, "Install Referrer service disconnected.")
        // Cleared so no call reaches a dead binder; state 0 marks the client disconnected.
        client.service = null
        client.clientState = 0
        listener.onInstallReferrerServiceDisconnected()
    }
}
