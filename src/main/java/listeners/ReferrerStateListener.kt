package listeners

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import referrer.ReferrerClient
import referrer.ReferrerHandler

/**
 * Ends the install referrer check: on success it reads the referrer from the bound service and
 * hands on its [urlParam] parameter; any other code runs the fallback at once.
 */
class ReferrerStateListener(
    private val handler: Handler,
    private val fallback: Runnable,
    private val client: ReferrerClient,
    private val referrerHandler: ReferrerHandler,
    private val urlParam: String,
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // The result has arrived, so the pending fallback must not also run.
        handler.removeCallbacks(fallback)
        // Any code other than OK takes the fallback, and the service is never queried.
        if (responseCode != InstallReferrerResponse.OK) {
            fallback.run()
            return
        }
        val url = try {
            val request = Bundle().apply { putString("package_name", client.applicationContext.packageName) }
            // service!! throws if the connection has dropped; the catch turns that into no URL.
            val referrer = ReferrerDetails(client.service!!.c(request)).installReferrer
            // The referrer is a query string such as "utm_source=x&targetUrl=https%3A%2F%2F…".
            Uri.parse("?$referrer").getQueryParameter(urlParam)
        } catch (e: Exception) {
            // Any failure, a remote one included, ends as no URL rather than a crash.
            null
        } finally {
            // Runs on every path, so the connection never outlives the check; state 3 marks the
            // client closed.
            client.serviceConnection?.let { client.applicationContext.unbindService(it) }
            client.clientState = 3
            client.service = null
            client.serviceConnection = null
        }
        // A referrer without the parameter yields null, which goes on as no URL.
        referrerHandler.finish(url)
    }

    override fun onInstallReferrerServiceDisconnected() {}
}
