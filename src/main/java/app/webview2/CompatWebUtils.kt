/*
 * Provides Android helpers for a web-app screen: an abstract base class that builds Typefaces from
 * streams, resources and font lists, plus a set of static helpers. The font methods copy the data
 * to a temp file through TypefaceCompatUtil, load the Typeface from that file and delete it, and
 * pick the closest font for a style hint; subclasses supply the abstract members. The companion
 * routes custom w2n URLs and tel, sms and mailto links to intents, script evaluation, navigation
 * routes or back handling. These read and update one shared WebAppController, including its
 * webView, navController, appConfig and permission helper. ShowWebContent shows that controller's
 * root layout with system-bar backgrounds, and its back callback falls back to
 * handleBackNavigation. The remaining helpers build a sha256 public-key pin, validate indexes,
 * scroll constraints and serial descriptors, and wrap Bundle, database and drawable lookups.
 */
package app.webview2

import app.bridge.DispatchFunction
import app.bridge.WebAppController

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.viewinterop.AndroidView
import androidx.coordinatorlayout.widget.CoordinatorLayout

import app.webview.AppGlobals

import com.evrodex.R

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.Constraints
import androidx.core.content.ContextCompat
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.os.BundleCompat
import androidx.core.provider.FontsContractCompat
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind

import java.io.InputStream
import java.security.MessageDigest
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.cert.X509Certificate
import java.util.concurrent.ConcurrentHashMap

import kotlin.math.abs

@Suppress("UNCHECKED_CAST", "LongLogTag")
public abstract class CompatWebUtils {

    public constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    public constructor(@Suppress("UNUSED_PARAMETER") variant: Int)

    /**
     * Returns null when the context is null, no temp file can be obtained, the stream is null, the
     * copy fails or loading throws a RuntimeException; otherwise the Typeface is read from the
     * copied file.
     */
    public open fun createFromInputStream(context: Context?, inputStream: InputStream?): Typeface? {
        val tempFile = context?.let { TypefaceCompatUtil.getTempFile(it) } ?: return null
        try {
            if (inputStream == null || !TypefaceCompatUtil.copyToFile(tempFile, inputStream)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every exit from the try, including success and the early null returns, so
            // each call leaves no temp file behind.
            tempFile.delete()
        }
    }

    /**
     * Subclasses build a Typeface from a parsed font-family resource entry; the open list-based
     * fallback method further down throws IllegalStateException unless a subclass overrides it.
     */
    public abstract fun createFromFontFamily(
        context: Context,
        fontFamily: FontResourcesParserCompat.FontFamilyFilesResourceEntry,
        resources: Resources,
        id: Int,
    ): Typeface?

    public abstract fun createFromFontFiles(
        context: Context,
        fonts: Array<FontsContractCompat.FontInfo>,
        styleHint: Int,
    ): Typeface?

    @Suppress("MissingNullability")
    public open fun createFromFontInfoWithFallback(
        context: Context?,
        fonts: MutableList<FontsContractCompat.FontInfo>,
        styleHint: Int,
    ): Typeface? = throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")

    /**
     * Scores each font and keeps the lowest score; because the comparison is strict, the first
     * font wins a tie, and an empty array gives null. Example: hint 3 targets weight 700 italic,
     * so a 400 italic font scores 600 and a 700 upright font scores 1, and the upright one is
     * picked.
     */
    public open fun findBestFontMatch(
        fonts: Array<FontsContractCompat.FontInfo>,
        hint: Int,
    ): FontsContractCompat.FontInfo? {
        // Bit 0x1 of the hint selects weight 700 instead of 400, and bit 0x2 asks for italic;
        // other bits do not affect the result.
        val targetWeight: Int = if ((hint and 0x1).equals(0)) 400 else 700
        val targetItalic: Boolean = (hint and 0x2) != 0
        var bestFont: FontsContractCompat.FontInfo? = null
        var bestScore: Int = Int.MAX_VALUE
        for (fontInfo: FontsContractCompat.FontInfo in fonts) {
            // Doubling the weight distance makes any weight difference outrank an italic mismatch,
            // since the smallest nonzero weight term is 2 and the italic term is at most 1.
            val score: Int = (abs((fontInfo.weight - targetWeight))) * 2 +
                (if (fontInfo.isItalic == targetItalic) 0 else 1)
            if (
                bestFont == null ||
                bestScore > score
            ) {
                bestFont = fontInfo
                bestScore = score
            }
        }
        return bestFont
    }

    /**
     * Same temp-file flow as createFromInputStream, copying from the resource id instead of a
     * stream; a null context, a failed copy or a RuntimeException all give null, and the file is
     * deleted in finally either way.
     */
    public open fun createFromResourcesFontFile(
        context: Context?,
        resources: Resources,
        id: Int,
        path: String?,
        style: Int,
    ): Typeface? {
        val tempFile = context?.let { TypefaceCompatUtil.getTempFile(it) } ?: return null
        try {
            if (!TypefaceCompatUtil.copyToFile(tempFile, resources, id)) {
                return null
            }
            return Typeface.createFromFile(tempFile.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            tempFile.delete()
        }
    }

    /**
     * The abstract members from here to getDefaultSize have no body in this class, so every
     * concrete subclass must implement them; no method in this class calls them.
     */
    public abstract fun isAtThreshold(stopLeft: Float): Boolean

    public abstract fun isViewScrollable(view: View): Boolean

    public abstract fun getCoordinatorOffset(coordinatorLayout: CoordinatorLayout): Int

    public abstract fun pxToDp(px: Int): Float

    public abstract fun isPointInside(
        touchX: Float,
        touchY: Float,
    ): Boolean

    public abstract fun canScrollView(
        scrollingChild: View?,
        dx: Float,
    ): Boolean

    public abstract fun setMarginsCompat(
        params: ViewGroup.MarginLayoutParams?,
        leftMargin: Int,
        rightMargin: Int,
    )

    public abstract fun getMarginStart(params: ViewGroup.MarginLayoutParams?): Int

    public abstract fun getMinSdkVersion(): Int

    public abstract fun getViewIndex(child: View?): Int

    public abstract fun getItemCount(): Int

    public abstract fun getWeightCount(): Int

    public abstract fun getStyleCount(): Int

    public abstract fun getDefaultSize(): Int

    companion object {
        /**
         * Maps the key event's action to 2 for a press, 1 for a release and 0 otherwise.
         * @param key android KeyEvent
         */
        @JvmStatic
        fun getKeyActionType(key: KeyEvent): Int =
            when (key.action) {
                KeyEvent.ACTION_DOWN -> {
                    2
                }

                KeyEvent.ACTION_UP -> {
                    1
                }

                else -> {
                    0
                }
            }

        @JvmStatic
        @Suppress("DEPRECATION")
        public fun getParcelableCompat(
            key: String,
            bundle: Bundle,
        ): Any? {
            // From API 34 the typed BundleCompat lookup is used; below that the deprecated untyped
            // getter runs and its result passes through isInstance, which is false for null, so a
            // missing key returns null on both paths.
            if (Build.VERSION.SDK_INT >= 34) {
                return BundleCompat.getParcelable(bundle, key, Parcelable::class.java)
            }
            val parcelableClass = Parcelable::class.java
            val parcelable = bundle.getParcelable<Parcelable>(key)
            if (parcelableClass.isInstance(parcelable)) {
                return parcelable
            }
            return null
        }

        /**
         * Keeps one DatabaseWrapper per holder: the stored wrapper is reused while its delegate
         * equals the given database, and otherwise a new wrapper replaces it in the holder.
         */
        @JvmStatic
        public fun getOrCreateDatabaseHelper(
            refHolder: DBRefHolder,
            newValue: SQLiteDatabase,
        ): DatabaseWrapper {
            val existing = refHolder.db
            if (existing != null && existing.delegate == newValue) {
                return existing
            }
            val created =
                DatabaseWrapper(newValue)
            refHolder.db = created
            return created
        }

        @JvmStatic
        public fun resolveEditorParent(
            currentParentView: InputConnection?,
            outAttrs: EditorInfo,
            text: TextView,
        ) {
            if (currentParentView != null && outAttrs.hintText == null) {
                // walks up the view parents without using the result
                var currentView: ViewParent? = text.parent
                while (currentView is View) {
                    currentView = currentView.parent
                }
            }
        }

        /**
         * Returns true for a null URL, for any URL not starting with w2n, tel:, mailto: or sms:,
         * for w2n URLs containing the live-preview marker, and for w2n URLs that no branch below
         * claims; every handled scheme or marker returns false after its action.
         */
        @JvmStatic
        fun shouldOverrideUrlLoading(
            dataObject: WebAppController,
            url: String?,
        ): Boolean {
            // Every URL that enters this branch is logged at error level under a fixed tag before
            // it is routed.
            if (url != null && (url.startsWith("w2n") || url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("sms:"))) {
                Log.e("LIVE_PREVIEW_LOG_W2N", url)
                // if the link loaded is a number or mail url
                if (url.startsWith("tel:") ||
                    url.startsWith("mailto:") ||
                    url.startsWith("sms:")
                ) {
                    if (!url.startsWith("http") && !url.startsWith("w2n://")) {
                        // Inside this scope startActivity and the Toast context are the
                        // controller's activity; a failed launch is caught, so the method still
                        // returns false.
                        dataObject.baseActivity.apply {
                            // Telephone Implementation
                            if (url.startsWith("tel:")) {
                                try {
                                    val dialIntent =
                                        Intent(Intent.ACTION_DIAL)
                                    dialIntent.data = Uri.parse(url)
                                    startActivity(dialIntent)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                return false
                            }
                            if (url.startsWith("sms:")) {
                                try {
                                    val view =
                                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                    // The SMS view intent goes through a chooser titled Share
                                    // instead of being started directly.
                                    val chooser = Intent.createChooser(view, "Share")
                                    startActivity(chooser)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                return false
                            }
                            // mailto
                            if (url.startsWith("mailto:")) {
                                try {
                                    val mailIntent = Intent(Intent.ACTION_SENDTO)
                                    mailIntent.data = Uri.parse(url)
                                    startActivity(mailIntent)
                                } catch (e: Exception) {
                                    // Only the mailto branch tells the user about a failure; the
                                    // tel and sms branches print the stack trace.
                                    Toast.makeText(this, "No apps available to handle mails", Toast.LENGTH_LONG).show()
                                }
                                return false
                            }
                        }
                    }
                    return false
                }
                // the sidebar link is consumed without further handling
                if (url.startsWith("w2n://open-sidebar")) {
                    return false
                }

                // The conversation opens only when the orufy-connect flag in appConfig is true and
                // a connect handler exists; the URL is consumed with false either way.
                if (url.startsWith("w2n://orufy-connect")) {
                    val sideBarEnabled = dataObject.appConfig?.orufyConnect?.enabled?.value == true
                    if (sideBarEnabled && dataObject.connectHandler != null) {
                        dataObject.connectHandler?.showConversation(dataObject.activity)
                        return false
                    }
                    return false
                }

                // allowing internal https and http links to be active and open in app
                if (url.startsWith("https") ||
                    url.startsWith("http") ||
                    url.contains("w2n://live-preview-app")
                ) {
                    return true
                }

                if (url.contains("w2n://jsFunction:")) {
                    val jsFunction = url.substringAfter("w2n://jsFunction:")
                    val webView = dataObject.webView
                    if (jsFunction != "" && webView != null) {
                        webView.evaluateJavascript(jsFunction, null)
                        return false
                    }
                    return false
                }
                // setting notification screen action
                if (url.contains("w2n://notification-screen")) {
                    val redirectURL = URLEncoder.encode(url, StandardCharsets.UTF_8.toString())
                    val editor = dataObject.navController
                    // Without a nav controller, the route name and its encoded argument are stored
                    // in splashTitle and splashMessage; with one, navigation happens at once and
                    // those fields are left as they were.
                    if (editor == null) {
                        dataObject.splashTitle = "notificationScreen"
                        dataObject.splashMessage = "/$redirectURL"
                    }

                    dataObject.navController?.let { it.navigate("notificationScreen/$redirectURL") }
                    return false
                }

                if (url.contains("w2n://download-screen")) {
                    // Unlike the notification route, this one does nothing unless downloadScreen
                    // is enabled in appConfig, yet the URL is still consumed with false.
                    if (dataObject.appConfig?.downloadScreen?.enabled?.value == true) {
                        val redirectURL = URLEncoder.encode(url, StandardCharsets.UTF_8.toString())
                        val editor = dataObject.navController
                        if (editor == null) {
                            dataObject.splashTitle = "downloadScreen"
                            dataObject.splashMessage = "/$redirectURL"
                        }
                        dataObject.navController?.let { it.navigate("downloadScreen/$redirectURL") }
                    }
                    return false
                }

                // Back requests from the page go through handleBackNavigation, which does nothing
                // while the WebView shows the home URL.
                if (url.contains("w2n://go_back")) {
                    if (url.contains("topBar")) {
                        handleBackNavigation(dataObject)
                        return false
                    }
                    handleBackNavigation(dataObject)
                    return false
                }

                if (url.contains("w2n://permission")) {
                    dataObject.webInterfaceHelper.handlePermission(url, false)
                    return false
                }
                // A w2n URL that matched none of the markers above falls through to true.
                return true
            }

            return true
        }

        /**
         * Does nothing on the home page. With WebView history, it either delegates to
         * handleBackPress when overrideBackNavigation is on, or calls onGoBack and then steps
         * back; with no history, it hands the press to the permission requester if one exists.
         */
        @JvmStatic
        fun handleBackNavigation(dataObject: WebAppController) {
            val webView = dataObject.webView
            val permissionRequester = dataObject.permissionRequester

            // A null WebView gives a null URL here, and unless homeUrl is also null, execution
            // reaches the non-null assertion below, so a WebView must be set before this is
            // called.
            if (webView?.url == dataObject.appConfig.homeUrl) {
                return
            }

            if (dataObject.webView!!.canGoBack()) {
                if (dataObject.appConfig?.overrideBackNavigation?.value == true) {
                    permissionRequester?.handleBackPress(dataObject)
                } else {
                    permissionRequester?.onGoBack()
                    // History is checked again after onGoBack has run, and goBack is only called
                    // if a back entry still exists.
                    if (dataObject.webView!!.canGoBack()) {
                        dataObject.webView?.goBack()
                    }
                }
            } else if (permissionRequester != null) {
                permissionRequester.handleBackPress(dataObject)
            }
        }

        /**
         * Maps a single power-of-two flag from 1 to 512 to its bit position; for example 64, which
         * is 2^6, gives 6. Zero, combined flags such as 3, and anything above 512 throw
         * IllegalArgumentException.
         */
        @JvmStatic
        fun flagToIndex(type: Int): Int =
            when (type) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                512 -> 9
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
            }

        @JvmStatic
        @Composable
        fun ShowWebContent(dataObject: WebAppController) {
            val activity = dataObject.activity
            // Captures appConfig at first composition; the first LaunchedEffect below reads it
            // again once, so changes to dataObject.appConfig reach this screen only through that
            // refresh.
            val appConfigState = remember { mutableStateOf(dataObject.appConfig) }
            val internetState = remember { mutableStateOf<WebView?>(null) }
            val context = LocalContext.current
            // Starts as a freshly inflated loading layout and is replaced by the controller's root
            // layout when a WebView exists.
            val webViewData =
                remember {
                    mutableStateOf(
                        LayoutInflater
                            .from(context)
                            .inflate(R.layout.layout_loading, null),
                    )
                }

            val showWebData =
                remember {
                    mutableStateOf(false)
                }

            // Remembered once; the system-bar backgrounds below are drawn only on API 35 and
            // above.
            val isAndroid15OrHigherState =
                remember {
                    mutableStateOf(Build.VERSION.SDK_INT >= 35)
                }

            val density = LocalDensity.current
            // Navigation-bar insets in pixels, forced to 0 when appConfig sets ignoreSystemInsets
            // to true; a null setting counts as not ignoring them.
            val bottomInset =
                if (appConfigState.value.ignoreSystemInsets != true) {
                    WindowInsets.navigationBars
                        .getBottom(density)
                } else {
                    0
                }

            val layoutDirection = LocalLayoutDirection.current
            val endInset =
                if (appConfigState.value.ignoreSystemInsets != true) {
                    WindowInsets.navigationBars
                        .getRight(density, layoutDirection)
                } else {
                    0
                }

            val startInset =
                if (appConfigState.value.ignoreSystemInsets != true) {
                    WindowInsets.navigationBars
                        .getLeft(density, layoutDirection)
                } else {
                    0
                }

            LaunchedEffect(true) {
                appConfigState.value = dataObject.appConfig
            }

            // Sets the view before setting showWebData, so when the content is first composed, the
            // AndroidView factory, which runs once, already sees the root layout; without a
            // WebView it keeps the loading layout.
            LaunchedEffect(Unit) {
                val webView = dataObject.webView
                if (webView != null) {
                    internetState.value = webView
                    // The WebView sits in its container inside the root layout, so the root is shown.
                    webViewData.value = dataObject.rootLayout
                }
                showWebData.value = true
            }

            // Displaying a web content Box visible bars
            if (showWebData.value) {
                // Nothing is composed here until the effect above has run and set showWebData to
                // true.
                Box(
                    modifier =
                        Modifier
                            .fillMaxSize(),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Column(
                        modifier = AppGlobals.contentModifier(Modifier),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        AndroidView(
                            factory = {
                                webViewData.value
                            },
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                    // The activity's panel over the page.
                    DispatchFunction(activity, dataObject, 0, 7).invoke(currentComposer, 1)
                    if (isAndroid15OrHigherState.value) {
                        // Painting the system bar backgrounds behind the insets.
                        AppGlobals.StatusBarBackground()
                        // Each side's inset is converted from pixels to dp by dividing by the
                        // display density; for example a 126 px bottom inset at density 3.0 gives
                        // 42 dp. A missing systemBarColor falls back to #FFFFFF.
                        AppGlobals.NavigationBarBackground(
                            colorHex = appConfigState.value.systemBarColor ?: "#FFFFFF",
                            landScape = false,
                            type = "BOTTOM",
                            height = bottomInset / activity.resources.displayMetrics.density,
                        )
                        AppGlobals.NavigationBarBackground(
                            colorHex = appConfigState.value.systemBarColor ?: "#FFFFFF",
                            landScape = false,
                            type = "START",
                            height = startInset / activity.resources.displayMetrics.density,
                        )
                        AppGlobals.NavigationBarBackground(
                            colorHex = appConfigState.value.systemBarColor ?: "#FFFFFF",
                            landScape = false,
                            type = "END",
                            height = endInset / activity.resources.displayMetrics.density,
                        )
                    }
                }

                // Created with enabled false, so it takes no back presses while that argument
                // stays false. Its body steps back in the WebView held in internetState when that
                // view has history, and otherwise defers to handleBackNavigation.
                BackHandler(false) {
                    if (internetState.value?.canGoBack() == true) {
                        internetState.value?.goBack()
                    } else {
                        handleBackNavigation(dataObject)
                    }
                }
            }
        }

        /**
         * Builds a pin of the form sha256/ followed by the Base64 of the SHA-256 digest of the
         * certificate's encoded public key. The digest is 32 bytes, so the buffer holds (32 + 2) /
         * 3 * 4 = 44 bytes, the loop encodes ten 3-byte groups into 40 characters, and the 2
         * leftover bytes take the last branch, which ends the text with one padding character.
         */
        @JvmStatic
        fun sha256Pin(cert: X509Certificate): String {
            val builder = StringBuilder("sha256/")
            val publicKeyBytes = cert.publicKey.encoded
            val size = publicKeyBytes.size
            // copyOfRange over the full length hashes a copy that holds every byte of the key.
            val digest: ByteArray = MessageDigest.getInstance("SHA-256").digest(publicKeyBytes.copyOfRange(0, size))
            val map: ByteArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toByteArray()
            // Base64 encoding of the digest
            val encoded = ByteArray((digest.size + 2) / 3 * 4)
            val end = digest.size - digest.size % 3
            var index = 0
            var outIndex = 0
            while (index < end) {
                val b0 = digest[index].toInt()
                val b1 = digest[index + 1].toInt()
                val b2 = digest[index + 2].toInt()
                index += 3
                // Each 3-byte group splits into four 6-bit indexes into the alphabet; masking with
                // 0xff first undoes the sign extension of negative bytes, so byte -1 becomes 255
                // and its top six bits give index 63.
                encoded[outIndex] = map[(b0 and 0xff) shr 2]
                encoded[outIndex + 1] = map[((b0 and 3) shl 4) or ((b1 and 0xff) shr 4)]
                encoded[outIndex + 2] = map[((b1 and 0xf) shl 2) or ((b2 and 0xff) shr 6)]
                encoded[outIndex + 3] = map[b2 and 0x3f]
                outIndex += 4
            }
            // One leftover byte yields two characters and two padding bytes, and two leftover
            // bytes yield three characters and one; 61 is the ASCII code of the Base64 padding
            // sign =.
            when (digest.size - end) {
                1 -> {
                    val b0 = digest[index].toInt()
                    encoded[outIndex] = map[(b0 and 0xff) shr 2]
                    encoded[outIndex + 1] = map[(b0 and 3) shl 4]
                    encoded[outIndex + 2] = 61.toByte()
                    encoded[outIndex + 3] = 61.toByte()
                }

                2 -> {
                    val b0 = digest[index].toInt()
                    val b1 = digest[index + 1].toInt()
                    encoded[outIndex] = map[(b0 and 0xff) shr 2]
                    encoded[outIndex + 1] = map[((b0 and 3) shl 4) or ((b1 and 0xff) shr 4)]
                    encoded[outIndex + 2] = map[(b1 and 0xf) shl 2]
                    encoded[outIndex + 3] = 61.toByte()
                }
            }
            return builder.append(String(encoded, Charsets.UTF_8)).toString()
        }

        /**
         * A toIndex equal to size passes, since it is an exclusive end; only values above size
         * throw, and negative values are not checked here.
         */
        @JvmStatic
        fun checkToIndex(
            toIndex: Int,
            size: Int,
        ) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        /**
         * Zero passes; only negative values throw, with the name and value in the message.
         */
        @JvmStatic
        fun checkNonNegative(
            name: String,
            value: Long,
        ) {
            if (value < 0) {
                throw IllegalArgumentException("$name ($value) must be >= 0")
            }
        }

        /**
         * Skips self-suppression, because Throwable.addSuppressed throws IllegalArgumentException
         * when an exception is passed to itself.
         */
        @JvmStatic
        fun addSuppressedException(
            receiver: Throwable,
            exception: Throwable,
        ) {
            if (receiver === exception) {
                return
            }
            receiver.addSuppressed(exception)
        }

        /**
         * Rebuilds Constraints from its packed Long value to read the bound along the scroll axis.
         * A maximum equal to Int.MAX_VALUE, the value Compose uses for an unbounded constraint,
         * throws; Horizontal is handled by the else branch.
         */
        @JvmStatic
        fun checkScrollConstraints(
            maxConstraints: Long,
            orientation: Orientation,
        ) {
            if (orientation == Orientation.Vertical) {
                if (Constraints(maxConstraints).maxHeight == Int.MAX_VALUE) {
                    throw IllegalStateException(
                        "Vertically scrollable component was measured with an infinity" +
                            " maximum height constraints, which is disallowed. One of the common reasons" +
                            " is nesting layouts like LazyColumn and Column(Modifier.verticalScroll()). " +
                            "If you want to add a header before the list of items please add a header " +
                            "as a separate item() before the main items() inside the LazyColumn scope. " +
                            "There could be other reasons for this to happen: your ComposeView was " +
                            "added into a LinearLayout with some weight, you applied " +
                            "Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. " +
                            "Please try to remove the source of infinite constraints in the hierarchy " +
                            "above the scrolling container.",
                    )
                }
            } else {
                if (Constraints(maxConstraints).maxWidth == Int.MAX_VALUE) {
                    throw IllegalStateException(
                        "Horizontally scrollable component was measured with an infinity" +
                            " maximum width constraints, which is disallowed. One of the common reasons" +
                            " is nesting layouts like LazyRow and Row(Modifier.horizontalScroll()). " +
                            "If you want to add a header before the list of items please add a header " +
                            "as a separate item() before the main items() inside the LazyRow scope. " +
                            "There could be other reasons for this to happen: your ComposeView was " +
                            "added into a LinearLayout with some weight, you applied " +
                            "Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. " +
                            "Please try to remove the source of infinite constraints in the hierarchy " +
                            "above the scrolling container.",
                    )
                }
            }
        }

        /**
         * Rejects blank names and StructureKind.CLASS with IllegalArgumentException from require,
         * then spreads the array into the library builder's vararg of type parameters.
         */
        @JvmStatic
        @OptIn(InternalSerializationApi::class)
        fun buildSerialDescriptor(
            serialName: String,
            kind: SerialKind,
            typeParameters: Array<SerialDescriptor>,
        ): SerialDescriptor {
            require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
            require(kind != StructureKind.CLASS) {
                "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
            }
            return kotlinx.serialization.descriptors.buildSerialDescriptor(serialName, kind, *typeParameters)
        }

        /**
         * Delegates to ContextCompat.getDrawable, which resolves the drawable against the given
         * context and its theme.
         */
        @JvmStatic
        fun getDrawableResource(
            context: Context,
            resId: Int,
        ): Drawable? {
            return ContextCompat.getDrawable(context, resId)
        }
    }
}
