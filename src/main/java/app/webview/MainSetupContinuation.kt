package app.webview

import androidx.lifecycle.lifecycleScope
import android.widget.FrameLayout
import app.bridge.ControlView
import app.bridge.TabInfo
import app.bridge.WebAppController
import app.bridge.WebChromeHandlerImpl
import app.handler.PermissionHandler as PermissionHandlerImpl
import web.LocationListener
import web.WebInterface
import app.state.ProgressTracker
import kotlinx.coroutines.launch

/**
 * Finishes host setup: hides the splash when appropriate, wires the tab
 * observer and the helpers that the app config enables, and shows a pending
 * Orufy conversation.
 */
internal class MainSetupContinuation(
    private val host: WebAppController,
) {
    /** Run the continuation once. */
    fun run() {
        val splashLayout = host.splashLayout
        val savedState = host.savedState
        // After a restore, the splash is hidden unless the config asks to keep it; this branch
        // leaves isFirstLoad unchanged.
        if (savedState != null && splashLayout.isAttached() &&
            host.appConfig?.keepSplashOnRestore != true
        ) {
            host.hideSplash()
        } else if (splashLayout.isAttached() && host.isFirstLoad) {
            host.hideSplash()
            host.isFirstLoad = false
        }
        host.showSplashTitle()
        host.tabViewModel?.selectedTab?.observe(host.baseActivity) { info ->
            host.onTabChanged(info)
        }

        // This config read has no safe call, unlike the others here, so appConfig must not
        // return null at this point.
        if (host.appConfig.chromeConfig?.settings != null) {
            host.webChromeHandler = WebChromeHandlerImpl(host)
        }
        host.webInterfaceHelper = WebInterface(host, host.baseActivity)

        // The URL coroutine is tied to the activity lifecycle and is cancelled with it.
        host.baseActivity.lifecycleScope.launch {
            host.startUrlCoroutine()
        }

        // The double-bang throws if the client is enabled but not yet set.
        if (host.appConfig?.clientConfig?.enabled == true) {
            // Only requires the client to be set.
            host.webViewClient!!
        }

        // Delayed ready callback.
        if (host.appConfig.delayedStartConfig?.settings?.enabled == true) {
            // Runs about two seconds after setup on the main looper, whatever the activity state
            // is by then.
            android.os.Handler(
                        android.os.Looper.getMainLooper()
                    ).postDelayed({
                        host.onDelayedReady()
                    }, 2000)
        }

        if (host.appConfig?.containerConfig?.settings?.enabled == true) {
            // When the outer check passes, this check always holds.
            if (host.appConfig?.containerConfig?.settings?.enabled != null) {
                try {
                            host.customViewContainer = FrameLayout(host.activity)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
            }
        }

        if (host.appConfig?.cacheConfig?.settings?.enabled == true) {
            host.cacheInfo = ControlView()
        }

        if (host.appConfig?.nativeInterfaceConfig?.settings?.enabled != true) {
            if (host.appConfig?.interfaceConfig?.settings?.enabled == true) {
                host.webInterfaceHelper
            }
        }

        if (host.appConfig?.autoLaunchConfig?.settings?.enabled == true) {
            host.autoLaunchUtil?.requestOverlayPermission()
        }

        // Location needs at least one item as well as the enabled flag; a missing list counts as
        // zero.
        if ((host.appConfig.locationConfig?.settings?.items?.size ?: 0) > 0) {
            if (host.appConfig.locationConfig?.settings?.enabled == true) {
                host.locationListener = LocationListener()
            }
        }
        // Needed when location items are enabled or a chrome config is present.
        if (((host.appConfig.locationConfig?.settings?.items?.size ?: 0) > 0 &&
                host.appConfig.locationConfig?.settings?.enabled == true) ||
            host.appConfig.chromeConfig?.settings != null
        ) {
            // An existing handler is kept, so a repeated run does not replace it.
            if (host.permissionHandler == null) {
                host.permissionHandler = PermissionHandlerImpl(host, 0)
            }
        }

        if (host.appConfig?.networkConfig?.settings?.enabled == true) {
            host.networkInfo = ControlView()
        }

        if ((host.appConfig.tabConfig?.items?.size ?: 0) > 0) {
            // An existing tab value is kept; one is created only when tabs are configured and none
            // is set yet.
            if (host.tabInfo.value == null) {
                host.tabInfo.value = TabInfo()
            }
        }

        host.progressState = ProgressTracker(7)

        // The flag is read but not acted on.
        host.appConfig?.preferencesConfig?.settings?.enabled == true

        // Process Orufy conversation notification.
        host.connectHandler?.let { handler ->
            if (handler.pendingNotification()) {
                // Only shown while a notification is pending; a null handler skips this step.
                handler.showConversation(host.activity)
            }
        }
    }
}
