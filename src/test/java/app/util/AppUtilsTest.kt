package app.util

import android.Manifest
import android.app.AppOpsManager
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.Process
import android.util.Base64
import app.bridge.WebAppController
import app.config.AppConfig
import app.config.Onboarding
import app.config.OnboardingConfig
import billing.InAppPurchaseUtil
import com.evrodex.MainActivity
import com.evrodex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // Idling hands the new controller's state writes to Compose before the test ends.
    private fun controller(config: AppConfig) =
        WebAppController(activity, activity, config).apply { inAppPurchaseUtil = InAppPurchaseUtil() }
            .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun failure(block: () -> Unit) = assertThrows(IllegalArgumentException::class.java, block).message

    @Test
    fun headerNamesAndValuesAreChecked() {
        // An empty name fails with its own message.
        assertEquals("name is empty", failure { AppUtils.checkHeaderName("") })
        failure { AppUtils.checkHeaderName("a b") }
        // 0x7f at index 1 fails. The Cookie value is left out of the message, while the Accept
        // value below is quoted.
        assertEquals("Unexpected char 0x7f at 1 in Cookie value", failure { AppUtils.checkHeaderValue("s\u007f", "Cookie") })
        assertEquals("Unexpected char 0x0a at 1 in Accept value: a\nb", failure { AppUtils.checkHeaderValue("a\nb", "Accept") })
        // Names and values are trimmed, and a tab inside a value is kept.
        assertEquals(listOf("Accept", "a\tb"), AppUtils.headersOf(" Accept ", " a\tb ").namesAndValues.toList())
        // An odd count of names and values fails.
        failure { AppUtils.headersOf("Accept") }
    }

    @Test
    fun asciiCaseHelpersKeepTheInstanceWhenNothingChanges() {
        val same = "abc-1é"
        // A string with nothing to change is returned as the same instance.
        assertSame(same, AppUtils.toLowerAscii(same))
        // Only ASCII letters change case; "é" is left as it is.
        assertEquals(same, AppUtils.toLowerAscii("AbC-1é"))
        assertEquals("ABC-1é", AppUtils.toUpperAscii(same))
        assertSame("ABC", AppUtils.toUpperAscii("ABC"))
    }

    @Test
    fun onboardingShowsOnceThenCountsTrialDaysThenBlocks() {
        // Onboarding on, with three trial days.
        val controller = controller(AppConfig(startUrl = "https://example.com/", onboarding = Onboarding(OnboardingConfig(true, true, 3))))
        val prefs = activity.getSharedPreferences("onboarding_prefs", 0)
        // The first call records the first load and the start day, and answers false.
        assertFalse(AppUtils.shouldShowOnboarding(controller))
        assertTrue(prefs.getBoolean("appLoadedFirstTime", false))
        val start = prefs.getLong("appStartingDay", 0)
        assertTrue(start > 0)
        assertFalse(AppUtils.shouldShowOnboarding(controller))
        prefs.edit().putLong("appStartingDay", start - TimeUnit.DAYS.toMillis(2)).commit()
        // Two days in, the trial still runs. At three days it answers true.
        assertFalse(AppUtils.shouldShowOnboarding(controller))
        prefs.edit().putLong("appStartingDay", start - TimeUnit.DAYS.toMillis(3)).commit()
        assertTrue(AppUtils.shouldShowOnboarding(controller))
    }

    @Test
    fun customCssReachesThePageThroughAtob() {
        val css = "body { content: 'x' }\n"
        val controller = controller(AppConfig(startUrl = "https://example.com/", customCss = css))
        controller.webViewClient.onPageFinished(controller.webView, "https://example.com/")
        // NO_WRAP keeps the encoding on one line, as in the injected script.
        val encoded = Base64.encodeToString(css.toByteArray(), Base64.NO_WRAP)
        assertTrue(shadowOf(controller.webView).lastLoadedUrl.contains("style.innerHTML = window.atob('$encoded')"))
    }

    @Test
    fun appOpPermissionAnswersInItsThreeCases() {
        val check = { AppUtils.checkAppOpPermission(activity, Manifest.permission.CAMERA, Process.myPid(), Process.myUid(), activity.packageName) }
        // -1 when the permission is denied, 0 when granted, -2 when the app op is ignored.
        assertEquals(-1, check())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(0, check())
        shadowOf(activity.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_CAMERA, Process.myUid(), activity.packageName, AppOpsManager.MODE_IGNORED)
        assertEquals(-2, check())
    }

    @Test
    fun colourAndDrawableHelpersResolveAReferencedResource() {
        val set = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.textColor, "@color/system_bar")
            .addAttribute(android.R.attr.background, "#FF00FF00").build()
        val attrs = activity.obtainStyledAttributes(set, intArrayOf(android.R.attr.textColor, android.R.attr.background))
        val barColour = activity.getColor(R.color.system_bar)
        // A @color reference is resolved to the resource's colour.
        assertEquals(barColour, AppUtils.resolveColorStateList(activity, attrs, 0)!!.defaultColor)
        assertEquals(barColour, (AppUtils.resolveDrawable(activity, attrs, 0) as ColorDrawable).color)
        // A literal colour is read as given.
        assertEquals(0xFF00FF00.toInt(), AppUtils.resolveColorStateList(activity, attrs, 1)!!.defaultColor)
    }
}
