package com.evrodex.social_media

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.evrodex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SharingTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The platform's enum name is lowercased, for example WHATSAPP becomes "whatsapp". The result
     * is the next intent the activity started.
     */
    private fun share(platform: SocialPlatform): Intent {
        activity.dataObject.messageBridge!!.shareToSocial(platform.name.lowercase(), "link", "Look", "https://example.com/x", "Share")
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun shareGoesToThePlatformsApp() {
        val pm = shadowOf(activity.packageManager)
        val share = ComponentName("com.whatsapp", "com.whatsapp.ShareActivity")
        pm.addActivityIfNotPresent(share)
        pm.addIntentFilterForActivity(share, IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("image/*") })
        val intent = share(SocialPlatform.WHATSAPP)
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("com.whatsapp", intent.`package`)
        // The title and the URL are joined by a newline.
        assertEquals("Look\nhttps://example.com/x", intent.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun missingAppFallsBackToTheChooser() {
        // No app for X is registered here.
        val intent = share(SocialPlatform.X)
        assertEquals(Intent.ACTION_CHOOSER, intent.action)
        val target = intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // With no package set, the chooser offers every matching app.
        assertEquals(null, target.`package`)
        assertEquals("Look\nhttps://example.com/x", target.getStringExtra(Intent.EXTRA_TEXT))
    }
}
