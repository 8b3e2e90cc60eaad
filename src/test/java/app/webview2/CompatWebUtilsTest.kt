package app.webview2

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.provider.FontsContractCompat.FontInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class CompatWebUtilsTest {
    @Test
    fun sha256PinIsTheBase64Sha256OfTheKey() {
        val store = KeyStore.getInstance(KeyStore.getDefaultType())
        // Loads the JDK's cacerts trust store without a password, to get a real certificate.
        File(System.getProperty("java.home"), "lib/security/cacerts").inputStream().use { store.load(it, null) }
        val cert = store.getCertificate(store.aliases().nextElement()) as X509Certificate
        // The digest covers the encoded public key, not the whole certificate.
        val digest = MessageDigest.getInstance("SHA-256").digest(cert.publicKey.encoded)
        assertEquals("sha256/" + Base64.getEncoder().encodeToString(digest), CompatWebUtils.sha256Pin(cert))
    }

    @Test
    fun findBestFontMatchPicksTheNearestWeightAndStyle() {
        // Three fonts: weight 300 upright, weight 700 upright, weight 500 italic.
        val fonts = arrayOf(300 to false, 700 to false, 500 to true).map { (weight, italic) ->
            FontInfo(Uri.EMPTY, 0, weight, italic, 0)
        }.toTypedArray()
        // Every abstract member is stubbed with an inert value; only findBestFontMatch is
        // exercised.
        val utils = object : CompatWebUtils() {
            override fun createFromFontFamily(context: Context, fontFamily: FontResourcesParserCompat.FontFamilyFilesResourceEntry, resources: Resources, id: Int) = null
            override fun createFromFontFiles(context: Context, fonts: Array<FontInfo>, styleHint: Int) = null
            override fun isAtThreshold(stopLeft: Float) = false
            override fun isViewScrollable(view: View) = false
            override fun getCoordinatorOffset(coordinatorLayout: CoordinatorLayout) = 0
            override fun pxToDp(px: Int) = 0f
            override fun isPointInside(touchX: Float, touchY: Float) = false
            override fun canScrollView(scrollingChild: View?, dx: Float) = false
            override fun setMarginsCompat(params: ViewGroup.MarginLayoutParams?, leftMargin: Int, rightMargin: Int) {}
            override fun getMarginStart(params: ViewGroup.MarginLayoutParams?) = 0
            override fun getMinSdkVersion() = 0
            override fun getViewIndex(child: View?) = 0
            override fun getItemCount() = 0
            override fun getWeightCount() = 0
            override fun getStyleCount() = 0
            override fun getDefaultSize() = 0
        }
        // By the Typeface style values, 0 (normal) picks 300 upright, 2 (italic) picks the italic
        // 500, and 1 (bold) picks 700.
        assertSame(fonts[0], utils.findBestFontMatch(fonts, 0))
        assertSame(fonts[2], utils.findBestFontMatch(fonts, 2))
        assertSame(fonts[1], utils.findBestFontMatch(fonts, 1))
    }
}
