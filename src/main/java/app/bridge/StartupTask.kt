/*
 * Runs startup work chosen by kind as soon as the object is built: kind 1 runs an install-referrer
 * check, kinds 2 and 3 do nothing, and any other kind observes the controller's live data. The
 * referrer check is skipped once the preference is_referrer_checked is true. Otherwise it arms a 5
 * second fallback on the main looper and then connects to the Play Store referrer service itself,
 * updating the ReferrerClient's clientState. It reports each outcome through one
 * ReferrerStateListener built from the handler, fallback, client and URL parameter.
 */
package app.bridge

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.commons.InstallReferrerCommons
import common.Actions
import common.BoundAction
import listeners.ReferrerStateListener
import referrer.ReferrerClient
import referrer.ReferrerHandler
import referrer.ReferrerServiceConnection
import tasks.TaskRunnable

class StartupTask(val controller: WebAppController, kind: Int) : Startable {

    init {
        // The work runs inside init, so constructing the task starts it; controller is already
        // assigned here because constructor properties are set before init runs.
        when (kind) {
            1 -> {
                startReferrerCheck()
            }

            2 -> {}

            3 -> {}
            else -> {
                startLifecycleObserver()
            }
        }
    }

    private fun startLifecycleObserver() {
        // Registers nothing when liveDataHolder or its observable is null; otherwise the observer
        // is registered against hostActivity.
        val holder = controller.liveDataHolder
        if (holder != null) {
            val observable = holder.observable
            if (observable != null) {
                observable.observe(controller.hostActivity, ResultObserver(BoundAction(4, this), 0))
            }
        }
    }

    private fun startReferrerCheck() {
        val hostActivity = controller.hostActivity

        val prefs = hostActivity.getSharedPreferences("google_install_referrer", Context.MODE_PRIVATE)

        // The flag is only read here; when it is true the check returns before any handler, timer
        // or client is created.
        if (prefs.getBoolean("is_referrer_checked", false)) {
            return
        }

        val referrerHandler = ReferrerHandler(hostActivity, Actions(11), BoundAction(5, this))
        // Example: a missing installReferrer block and an empty targetUrl both yield the literal
        // "targetUrl"; a non-empty value passes through unchanged.
        val urlParam = controller.appConfig.installReferrer?.targetUrl?.ifEmpty { "targetUrl" } ?: "targetUrl"

        val client = ReferrerClient(hostActivity)
        val timerHandler = Handler(Looper.getMainLooper())
        // delayed fallback, also handed to the listener
        val fallback = TaskRunnable(1, referrerHandler)
        // The fallback is posted before any connect attempt, so it is already pending when each
        // outcome below is reported.
        timerHandler.postDelayed(fallback, 5000L)

        val listener = ReferrerStateListener(timerHandler, fallback, client, referrerHandler, urlParam)

        val ctx = client.applicationContext
        val clientState = client.clientState

        // An existing connection with its service and connection set reports OK without binding
        // again; states 1 and 3 report DEVELOPER_ERROR and leave the state as it is.
        if (clientState == 2 && client.service != null && client.serviceConnection != null) {
            InstallReferrerCommons.logVerbose(ReferrerClient.TAG, "Service connection is valid. No need to re-initialize.")
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK)
            return
        }
        if (clientState == 1) {
            InstallReferrerCommons.logWarn(ReferrerClient.TAG, "Client is already in the process of connecting to the service.")
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.DEVELOPER_ERROR)
            return
        }
        if (clientState == 3) {
            InstallReferrerCommons.logWarn(ReferrerClient.TAG, "Client was already closed and can't be reused. Please create another instance.")
            listener.onInstallReferrerSetupFinished(InstallReferrerResponse.DEVELOPER_ERROR)
            return
        }

        // Reached for state 0, for any code other than 1, 2 or 3, and for state 2 when service or
        // serviceConnection is null.
        InstallReferrerCommons.logVerbose(ReferrerClient.TAG, "Starting install referrer service setup.")
        val intent = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE")
        intent.component = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")

        // The explicit component limits the query to that one Play Store service; an empty or null
        // result skips to the final FEATURE_NOT_SUPPORTED report.
        val resolveInfo = ctx.packageManager.queryIntentServices(intent, 0)
        if (resolveInfo != null && resolveInfo.isNotEmpty()) {
            val serviceInfo = resolveInfo[0].serviceInfo
            if (serviceInfo != null) {
                val packageName = serviceInfo.packageName
                val className = serviceInfo.name

                // compatible stays false unless the resolved service is in com.android.vending,
                // has a class name, and that package's versionCode is at least 80837300; a package
                // that cannot be found counts as incompatible.
                var compatible = false
                if ("com.android.vending" == packageName && className != null) {
                    val packageManager = ctx.packageManager
                    compatible = try {
                        packageManager.getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).versionCode >= 80837300
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                }

                if (compatible) {
                    // A copy of the queried intent, so the component set above is kept.
                    val bindIntent = Intent(intent)

                    val connection = ReferrerServiceConnection(client, listener)
                    // The client keeps this connection from here on, and the state-2 check above
                    // looks for it on a later call.
                    client.serviceConnection = connection
                    // Every failure path resets state to 0 before reporting.
                    val bindSuccess = try {
                        ctx.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)
                    } catch (se: SecurityException) {
                        InstallReferrerCommons.logWarn(ReferrerClient.TAG, "No permission to connect to service.")

                        client.clientState = 0
                        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.PERMISSION_ERROR)
                        return
                    }
                    // Nothing is reported on this path: true only means the bind request was
                    // accepted, and any later report has to come through connection, which holds
                    // the listener.
                    if (bindSuccess) {
                        InstallReferrerCommons.logVerbose(ReferrerClient.TAG, "Service was bonded successfully.")
                        return
                    }

                    // bindService returned false, meaning the system refused the bind; this is
                    // reported as SERVICE_UNAVAILABLE.
                    InstallReferrerCommons.logWarn(ReferrerClient.TAG, "Connection to service is blocked.")

                    client.clientState = 0
                    listener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE)
                    return
                }

                InstallReferrerCommons.logWarn(ReferrerClient.TAG, "Play Store missing or incompatible. Version 8.3.73 or later required.")

                client.clientState = 0
                listener.onInstallReferrerSetupFinished(InstallReferrerResponse.FEATURE_NOT_SUPPORTED)
                return
            }
        }

        // Reached when no service matches the intent or the first match has no serviceInfo.
        client.clientState = 0
        InstallReferrerCommons.logVerbose(ReferrerClient.TAG, "Install Referrer service unavailable on device.")
        listener.onInstallReferrerSetupFinished(InstallReferrerResponse.FEATURE_NOT_SUPPORTED)
    }
}
