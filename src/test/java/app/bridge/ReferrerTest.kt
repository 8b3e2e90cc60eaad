package app.bridge

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import com.evrodex.MainActivity
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReferrerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set once the referrer check has run, whatever it found.
     */
    private val checked get() = app.getSharedPreferences("google_install_referrer", 0).getBoolean("is_referrer_checked", false)

    /** A Play Store whose referrer service answers [referrer]. */
    private fun installStore(referrer: String) {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = "com.android.vending"; versionCode = 80837300 })
        val service = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        // The store's service must resolve from the bind action, or no binding happens.
        pm.addServiceIfNotPresent(service)
        pm.addIntentFilterForService(service, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        val binder = object : IGetInstallReferrerService.Stub() {
            // Every request is answered with a bundle holding only install_referrer.
            override fun c(request: Bundle) = Bundle().apply { putString("install_referrer", referrer) }
        }
        val bind = Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service)
        // Binding with this intent reaches the stub above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service, binder)
    }

    @Test
    fun withoutStoreTheCheckFallsBackOnceAndIsNotRunAgain() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without a store the check still marks itself done and the start URL loads.
        assertTrue(checked)
        assertEquals("https://example.com/", shadowOf(activity.dataObject.webView).lastLoadedUrl)
        installStore("targetUrl=https%3A%2F%2Fexample.com%2Fpromo")
        // Running the check again after a store appears binds nothing, since the flag is set.
        StartupTask(activity.dataObject, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }

    @Test
    fun referrerWithTargetParameterOpensItsUrl() {
        // utm_source is ignored. targetUrl is percent-decoded once: "%3A%2F%2F" becomes "://",
        // "%3F" "?", "%3D" "=".
        installStore("utm_source=ad&targetUrl=https%3A%2F%2Fexample.com%2Fpromo%3Fa%3D1")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("https://example.com/promo?a=1", shadowOf(activity.dataObject.webView).lastLoadedUrl)
        assertTrue(checked)
        // The service connection is dropped once the referrer is read.
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
    }
}
