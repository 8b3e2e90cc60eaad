/*
 * Gathers static helpers for Java and Kotlin callers: ASCII case conversion and comparison, HTTP
 * header checks that headersOf runs on each name/value pair, float packing that
 * getCoordinateAlongAxis and isBeyondBounds read back, theme attribute lookups for color lists and
 * drawables, an app-op permission check, and onboarding and trial decisions kept in shared
 * preferences. The only mutable state in the companion is reflectionEnabled, which
 * setClipChildrenCompat clears. As a Decoder, the class checks the request buffer's layout in
 * decode and then passes it to the subclass's decodeWithBuffer.
 */
package app.util

import decoder.Decoder

import result.DecodeResult

import app.bridge.WebAppController
import app.bridge.ControlView

import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Build
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText

import widget.TypedArrayWrapper

import app.webview2.CompatWebUtils

import java.nio.ByteBuffer
import java.util.Objects
import java.util.concurrent.TimeUnit

import content.AttributionHelper
import content.ResourceCompat

import shape.CutCorner
import shape.RoundedCorner
import shape.ShapeDrawable

import androidx.compose.foundation.gestures.Orientation

import collections.BuiltSet

import corner.ResultHolder

import scroll.ScrollPosition

import http.HeaderSet

import httputil.HttpUtil

import check.Checks

import buffer.InputBuffer

abstract class AppUtils : Decoder {

    companion object {
        /**
         * Cleared once [setClipChildrenCompat] hits a [NoSuchMethodError], so the call is not
         * tried again.
         */
        @JvmField
        var reflectionEnabled = true

        /**
         * Returns an ASCII-lowercased copy of `str`, without allocating if there are
         * no uppercase ASCII characters in the string.
         */
        @JvmStatic
        fun toLowerAscii(str: String): String {
            // Scans until the first uppercase ASCII letter and copies only then; conversion starts
            // at i because earlier characters are already known not to be uppercase. XOR with 0x20
            // flips the case bit, so 'B' (0x42) becomes 'b' (0x62) and "aBc" becomes "abc".
            // Non-ASCII letters are left as they are.
            for (i in 0..<str.length) {
                if (str[i] in 'A'..'Z') {
                    val chars = str.toCharArray()
                    for (j in i..<chars.size) {
                        if (chars[j] in 'A'..'Z') {
                            chars[j] = (chars[j].code xor 0x20).toChar()
                        }
                    }
                    return String(chars)
                }
            }
            return str
        }

        /**
         * Mirror of toLowerAscii: the string is copied only once a lowercase ASCII letter is
         * found, and XOR 0x20 turns 'a' (0x61) into 'A' (0x41); other characters pass through
         * unchanged.
         */
        @JvmStatic
        fun toUpperAscii(str: String): String {
            for (i in 0..<str.length) {
                if (str[i] in 'a'..'z') {
                    val chars = str.toCharArray()
                    for (j in i..<chars.size) {
                        if (chars[j] in 'a'..'z') {
                            chars[j] = (chars[j].code xor 0x20).toChar()
                        }
                    }
                    return String(chars)
                }
            }
            return str
        }

        /**
         * Packs a pair of floats into a [Long]. First float goes into high bits, second into lower bits.
         */
        @JvmStatic
        fun packFloats(x: Float, y: Float): Long =
            (y.toRawBits().toLong() and 0xffffffffL) or (x.toRawBits().toLong() shl 32)

        /** Returns [set] if it holds any entries; otherwise [BuiltSet.EMPTY]. */
        @JvmStatic
        fun selectNonEmpty(set: BuiltSet): BuiltSet {
            // build() runs on the backing before its size is read. A non-empty input is returned
            // as the same instance.
            val chars = set.backing
            chars.build()
            return if (chars.size > 0) set else BuiltSet.EMPTY
        }

        /**
         * Three decisions share the "onboarding_prefs" store. First, onboarding shows once: only
         * while "appLoadedFirstTime" is unset and both purchaseEnabled and firstRunEnabled are
         * true, and showing it sets the flag. Second, a trial window is checked against
         * "appStartingDay". The result is true only when a config exists, purchaseEnabled is true,
         * and neither onboarding nor the trial was chosen on this call.
         */
        @JvmStatic
        fun shouldShowOnboarding(dataObjects: WebAppController): Boolean {
            val prefs = dataObjects.baseActivity.getSharedPreferences("onboarding_prefs", 0)
            var isShow: Boolean
            var isActive: Boolean
            val isFirstRun = prefs.getBoolean("appLoadedFirstTime", false)
            isShow = if (!isFirstRun) dataObjects.appConfig?.onboarding?.config?.purchaseEnabled == true && dataObjects.appConfig?.onboarding?.config?.firstRunEnabled == true else false

            if (isShow) {
                prefs.edit()
                    .putBoolean("appLoadedFirstTime", true)
                    .apply()
            }

            var isTrialShow = false
            if (dataObjects.appConfig?.onboarding?.config != null) {
                isActive = true
                // Throws if startingDaysLimit is null while the config exists.
                val startingDay = dataObjects.appConfig?.onboarding?.config?.startingDaysLimit!!
                val appStartingDay = prefs.getLong("appStartingDay", 0)
                // With a stored start, dayCount is the number of days left. For a limit of 7,
                // after 3 days dayCount is 4 and the trial is active; after 7 days it is 0 and
                // inactive. A start later than now makes dayCount exceed the limit, which also
                // counts as inactive. With no start stored, isActive stays true.
                if (appStartingDay != 0L) {
                    val date = System.currentTimeMillis() - appStartingDay
                    val diff = TimeUnit.MILLISECONDS.toDays(date)
                    val dayCount  = (startingDay - diff)
                    isActive = !(dayCount < 1L || dayCount > startingDay)
                }
                isTrialShow = isActive && (dataObjects.appConfig?.onboarding?.config?.purchaseEnabled == true && dataObjects.appConfig?.onboarding?.config?.startingDaysLimit != 0)
            }

            // The trial clock starts on the first call that shows the trial, and a start that is
            // already stored is never overwritten.
            if (isTrialShow) {
                val currentTimeMillis = prefs.getLong("appStartingDay", 0)
                if(currentTimeMillis == 0L){
                    prefs.edit()
                        .putLong("appStartingDay", System.currentTimeMillis())
                        .apply()
                }
            }

            if (dataObjects.appConfig?.onboarding?.config != null && dataObjects.appConfig?.onboarding?.config?.purchaseEnabled == true && !isShow && !isTrialShow) {
                // Reading the lateinit property fails if it was never initialised.
                dataObjects.inAppPurchaseUtil
            }
            // Recomputed here, so the trial-window result above does not affect the returned
            // value.
            isActive = dataObjects.appConfig?.onboarding?.config != null
            return if (isActive && dataObjects.appConfig?.onboarding
                    ?.config?.purchaseEnabled
                == true && !isShow && !isTrialShow
            ) {
                true
            } else {
                false
            }
        }

        @JvmStatic
        fun checkHeaderName(str: String) {
            if (str.isEmpty()) throw IllegalArgumentException("name is empty")
            for (i in str.indices) {
                val c = str[i]
                if (c.code !in 0x21..0x7e) {
                    throw IllegalArgumentException(
                        HttpUtil.format("Unexpected char %#04x at %d in header name: %s", c.code, i, str)
                    )
                }
            }
        }

        /**
         * Checks [permission] for the given pid and uid and, when it is granted, the matching app op.
         *
         * Returns 0 when allowed, -1 when the permission is denied and -2 when the app op is not allowed.
         */
        @JvmStatic
        fun checkAppOpPermission(
            context: Context,
            permission: String,
            pid: Int,
            uid: Int,
            callingPackage: String?
        ): Int {
            // Any result other than PERMISSION_DENIED continues to the app-op stage. A permission
            // with no matching app op counts as granted (0).
            if (context.checkPermission(permission, pid, uid) != PackageManager.PERMISSION_DENIED) {
                val op = AppOpsManager.permissionToOp(permission) ?: return PackageManager.PERMISSION_GRANTED
                // Falls back to the first package of the uid when no package was given.
                val packageName = callingPackage ?: run {
                    val packages = context.packageManager.getPackagesForUid(uid)
                    // A uid with no packages yields PERMISSION_DENIED (-1).
                    if (packages.isNullOrEmpty()) return PackageManager.PERMISSION_DENIED
                    packages[0]
                }
                // When the uid and package are this app's own, on API 29 and above the op is
                // checked for the Binder calling uid. If that is allowed, it is checked again for
                // the uid under the package name from AttributionHelper. Any other case notes the
                // op as a proxy for packageName.
                val currentProcessIsTargetedUid =
                    (android.os.Process.myUid() == uid && Objects.equals(context.packageName, packageName))
                val mode = if (currentProcessIsTargetedUid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                    val selfAttributionOpMode = appOpsManager?.checkOpNoThrow(op, Binder.getCallingUid(), packageName)
                        ?: AppOpsManager.MODE_IGNORED
                    if (selfAttributionOpMode == AppOpsManager.MODE_ALLOWED) {
                        val aliasPackage = AttributionHelper.getOpPackageName(context)
                        appOpsManager?.checkOpNoThrow(op, uid, aliasPackage) ?: AppOpsManager.MODE_IGNORED
                    } else {
                        selfAttributionOpMode
                    }
                } else {
                    // Throws if the AppOpsManager service is unavailable.
                    context.getSystemService(AppOpsManager::class.java)!!
                        .noteProxyOpNoThrow(op, packageName)
                }
                return if (mode == AppOpsManager.MODE_ALLOWED) {
                    PackageManager.PERMISSION_GRANTED
                } else {
                    // Denied by the app op.
                    -2
                }
            }
            return PackageManager.PERMISSION_DENIED
        }

        @JvmStatic
        fun checkHeaderValue(str: String, headerKind: String) {
            for (i in str.indices) {
                val c = str[i]
                if (c == '\t' || (' ' <= c && c.code < 0x7f)) continue
                throw IllegalArgumentException(
                    HttpUtil.format("Unexpected char %#04x at %d in %s value", c.code, i, headerKind) +
                            (if (HttpUtil.isSensitiveHeader(headerKind)) "" else ": $str")
                )
            }
        }

        @JvmStatic
        fun createStrategy(type: Int): ResultHolder = when (type) {
            0 -> RoundedCorner()
            1 -> CutCorner()
            else -> RoundedCorner()
        }

        @JvmStatic
        fun getCoordinateAlongAxis(carouselState: ScrollPosition): Float {
            return if (carouselState.layoutConfig().axis == Orientation.Horizontal) {
                Float.fromBits((carouselState.offset() shr 32).toInt()) // high 32 bits
            } else {
                Float.fromBits((carouselState.offset() and 0xffffffffL).toInt()) // low 32 bits
            }
        }

        @JvmStatic
        fun equalsIgnoreCaseAscii(searchedString: CharSequence, queryString: String): Boolean {
            if (searchedString === queryString) return true
            val length = searchedString.length
            if (length != queryString.length) return false
            for (i in 0 until length) {
                val c1 = searchedString[i]
                val c2 = queryString[i]
                if (c1 != c2) {
                    // (c | 32) - 97 maps 'A'/'a' to 0 and 'Z'/'z' to 25. Converting to Char wraps
                    // negatives to large values, so one >= 26 test rejects every non-letter: '1'
                    // gives -48, which becomes 0xFFD0.
                    val is_c1_letter = (c1.code or 32) - 97
                    val is_c1_letter_char = is_c1_letter.toChar()
                    if (is_c1_letter_char.code >= 26) return false
                    // c2 can map to the same index only if it is the same letter in either case:
                    // 'B' and 'b' both give 1.
                    if (is_c1_letter_char != ((c2.code or 32) - 97).toChar()) return false
                }
            }
            return true
        }

        /**
         * Reads a [ColorStateList] from [TypedArray], resolving a referenced resource through
         * [ResourceCompat] first.
         *
         * @param context a [Context] instance.
         * @param attrs an attribute set from which the color state list should be obtained
         * @param index an index of the color state list attribute
         * @return a requested color state list or `null` if it does not exist.
         */
        @JvmStatic
        fun resolveColorStateList(
            context: Context,
            attrs: TypedArray,
            index: Int
        ): ColorStateList? {
            // A referenced resource goes through ResourceCompat first. An unset index, a zero
            // resource id or a null result falls through to TypedArray.getColorStateList, which
            // also covers inline color values.
            if (attrs.hasValue(index)) {
                val resId = attrs.getResourceId(index, Resources.ID_NULL)
                if (resId != Resources.ID_NULL) {
                    val value = ResourceCompat.getColorStateList(context, resId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return attrs.getColorStateList(index)
        }

        @JvmStatic
        fun resolveColorStateListFromWrapper(
            context: Context,
            wrapper: TypedArrayWrapper,
            index: Int
        ): ColorStateList? {
            // Throws ClassCastException if the wrapped object is not a TypedArray. The final
            // fallback reads through the wrapper, not the raw array.
            val typedArray = wrapper.wrapped as TypedArray
            if (typedArray.hasValue(index)) {
                val resId = typedArray.getResourceId(index, 0) // ID_NULL is 0
                if (resId != 0) {
                    val value = ResourceCompat.getColorStateList(context, resId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return wrapper.getColorStateList(index)
        }

        /**
         * Returns the color of a [ColorDrawable] as a [ColorStateList], or on API level 29 and above
         * the state list of a [ColorStateListDrawable]; `null` for any other drawable.
         */
        @JvmStatic
        fun getColorStateListFromDrawable(drawable: Drawable): ColorStateList? {
            if (drawable is ColorDrawable) {
                return ColorStateList.valueOf(drawable.color)
            }
            // ColorStateListDrawable exists only from API 29, so the type check is gated on that
            // level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (drawable is ColorStateListDrawable) {
                    return drawable.colorStateList
                }
            }
            return null
        }

        /**
         * Reads a [Drawable] from [TypedArray], resolving a referenced resource through
         * [CompatWebUtils] first.
         *
         * @param context a [Context] instance.
         * @param attrs an attribute set from which the drawable should be obtained
         * @param index an index of the drawable attribute
         * @return a requested drawable or `null` if it doesn't exist.
         */
        @JvmStatic
        fun resolveDrawable(
            context: Context,
            attrs: TypedArray,
            index: Int
        ): Drawable? {
            // Same order as resolveColorStateList: a referenced resource goes through
            // CompatWebUtils first, and TypedArray.getDrawable is the fallback.
            if (attrs.hasValue(index)) {
                val resId = attrs.getResourceId(index, Resources.ID_NULL)
                if (resId != Resources.ID_NULL) {
                    val value = CompatWebUtils.getDrawableResource(context, resId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return attrs.getDrawable(index)
        }

        @JvmStatic
        fun hashLong(x: Long): Int {
            // Folds the high 32 bits into the low ones with an unsigned shift, so the sign is not
            // smeared. Example: 0x1_00000002 XOR 1 is 0x1_00000003, which truncates to 3.
            return (x xor (x ushr 32)).toInt()
        }

        @JvmStatic
        fun initRequestState(dataObject: WebAppController) {
            // Throws if appConfig is null. storageInfo is replaced with a new ControlView only
            // when initScript is set and non-empty; otherwise it is left untouched.
            if (dataObject.appConfig!!.initScript != "" && dataObject.appConfig!!.initScript != null) {
                dataObject.appConfig?.dialogConfig
                dataObject.storageInfo = ControlView()
            }
        }

        @JvmStatic
        fun injectCssStyle(contentWebView: WebView, dataObject: WebAppController) {
            try {
                // The CSS is Base64-encoded from UTF-8 so that quotes or newlines in it cannot end
                // the JavaScript string literal; NO_WRAP keeps the encoding on one line. The page
                // decodes it with window.atob and appends a style element to head. A null
                // customCss passes the != "" test, and the !! then throws, which the catch prints,
                // so nothing is injected.
                if (dataObject.appConfig?.customCss != "") {
                    val encoded =
                        android.util.Base64.encodeToString(
                            dataObject.appConfig?.customCss!!.toByteArray(Charsets.UTF_8),
                            android.util.Base64.NO_WRAP
                        )
                    contentWebView.loadUrl(
                        "javascript:(function() {" +
                                "var parent = document.getElementsByTagName('head').item(0);" +
                                "var style = document.createElement('style');" +
                                "style.type = 'text/css';" +
                                "style.innerHTML = window.atob('" + encoded + "');" +
                                "parent.appendChild(style)" +
                                "})()"
                    )
                } else {
                    if (dataObject.appConfig?.customCss != "") {
                        val encoded =
                            android.util.Base64.encodeToString(
                                dataObject.appConfig?.customCss!!.toByteArray(
                                    Charsets.UTF_8
                                ), android.util.Base64.NO_WRAP
                            )
                        contentWebView.loadUrl(
                            "javascript:(function() {" +
                                    "var parent = document.getElementsByTagName('head').item(0);" +
                                    "var style = document.createElement('style');" +
                                    "style.type = 'text/css';" +
                                    "style.innerHTML = window.atob('" + encoded + "');" +
                                    "parent.appendChild(style)" +
                                    "})()"
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun hasInputType(text: EditText): Boolean {
            // TYPE_NULL (0) marks a field with no input type, so only that value yields false.
            return text.inputType != InputType.TYPE_NULL
        }

        /**
         * Returns whether the configured font scale is at least 1.3.
         */
        @JvmStatic
        fun isLargeFontScale(context: Context): Boolean {
            // A font scale of 1.3 counts as large, while 1.15 does not.
            return context.resources.configuration.fontScale >= 1.3f
        }

        /**
         * Returns `true` unless the tested value is positive: the negated [scrollDelta] when
         * [ScrollPosition.usesDelta] holds, otherwise the current coordinate along the axis.
         */
        @JvmStatic
        fun isBeyondBounds(scrollState: ScrollPosition, scrollDelta: Float): Boolean {
            // With usesDelta set, a delta of -5 tests 5 and returns false, while a delta of 5
            // tests -5 and returns true. A NaN value also returns true, because NaN > 0 is false.
            val start = if (scrollState.usesDelta()) -scrollDelta else getCoordinateAlongAxis(scrollState)
            val noMoreShift = !(start > 0.0f)
            return noMoreShift
        }

        @JvmStatic
        fun headersOf(vararg namesAndValues: String): HeaderSet {
            // An odd count fails before any value is checked.
            if (namesAndValues.size % 2 != 0) {
                throw IllegalArgumentException("Expected alternating header names and values")
            }
            val cleaned: Array<String> = Array(namesAndValues.size) { index ->
                val value: String? = namesAndValues[index]
                // Only reachable from Java callers that pass null despite the String type.
                if (value == null) {
                    throw IllegalArgumentException("Headers cannot be null")
                }
                value.trim()
            }

            (cleaned.indices step 2).forEach { i ->
                val name = cleaned[i]
                val value = cleaned[i + 1]
                checkHeaderName(name)
                checkHeaderValue(value, name)
            }

            return HeaderSet(cleaned)
        }

        @JvmStatic
        fun updateElevation(
            view: View,
            indicatorDrawable: ShapeDrawable
        ) {
            // Runs only when the overlay exists and is enabled. The loop adds the elevation of
            // every ancestor that is a View and stops at the first parent that is not one.
            val metadata = indicatorDrawable.state.overlay
            if (metadata != null && metadata.enabled) {
                var elevation = 0f
                var parent = view.parent
                while (parent is View) {
                    elevation += parent.elevation
                    parent = parent.parent
                }
                // The state is updated and refreshElevation is called only when the summed
                // elevation has changed, so repeated calls with an unchanged hierarchy do nothing.
                if (indicatorDrawable.state.parentElevation != elevation) {
                    indicatorDrawable.state.parentElevation = elevation
                    indicatorDrawable.refreshElevation()
                }
            }
        }

        @JvmStatic
        fun setClipChildrenCompat(viewGroup: ViewGroup, clipChildren: Boolean) {
            // On API 29 and above, suppressLayout is called directly. Below that, the same call is
            // tried while reflectionEnabled holds, and the first NoSuchMethodError turns it off
            // for every later call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                viewGroup.suppressLayout(clipChildren)
                return
            }
            if (reflectionEnabled) {
                try {
                    viewGroup.suppressLayout(clipChildren)
                } catch (e: NoSuchMethodError) {
                    reflectionEnabled = false
                    // Ignore
                }
            }
        }

        @JvmStatic
        fun createPair(a: String, b: String): Pair<String, String> {
            return Pair(a, b)
        }
    }


    override fun decode(request: InputBuffer): DecodeResult {
        val buffer: ByteBuffer = request.data
        // Checks.checkArgument is given a condition requiring the buffer to start at position 0
        // and to be backed by an accessible array with array offset 0, so index 0 of the array is
        // where the data starts.
        Checks.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0)
        return decodeWithBuffer(request, buffer)
    }

    /**
     * Receives the same InputBuffer together with its data buffer, already checked by decode.
     */
    abstract fun decodeWithBuffer(buffer: InputBuffer, data: ByteBuffer): DecodeResult

    abstract fun mapHeaders(layoutParams: String, headers: List<*>): List<*>

}
