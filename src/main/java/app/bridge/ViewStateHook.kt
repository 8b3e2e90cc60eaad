/*
 * One-argument callback whose kind chooses what it does with p1 and the controller. It can create
 * or reuse container views, react to configuration changes, record the WebView, inject a
 * media-tracking script, recover connectivity, or route to a URL or screen. The type of p1 depends
 * on kind (Context, Configuration, WebView, Int? or String?), and a mismatched type throws at the
 * cast. The view kinds return the container, kind 5 returns a new DisposeAction, and every other
 * kind returns Unit.
 */
package app.bridge

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.WindowInsetsController
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout
import billing.BillingChecks
import display.DisplayUtils
import effects.DisposeAction
import navigation.UrlLoader
import navigation.UrlRules
import app.core.AppHolder
import app.webview.SystemBars
import kotlin.jvm.functions.Function1

class ViewStateHook(val state: WebAppController, val kind: Int) : Function1<Any?, Any> {

    override fun invoke(p1: Any?): Any {
        return when (kind) {
            3 -> {
                // Builds one full-width, wrap-content FrameLayout with a generated id only on the
                // first call and caches it in frameContainer, so later calls return that same view
                // whatever context they pass.
                val context = p1 as Context
                val s = state
                if (s.frameContainer == null) {
                    val frameLayout = FrameLayout(context)
                    frameLayout.id = View.generateViewId()
                    frameLayout.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                    s.frameContainer = frameLayout
                }
                s.frameContainer!!
            }

            7 -> {
                val configuration = p1 as Configuration
                val s = state
                // The Configuration is not used; immersive mode is switched off only while the
                // controller is not stopped.
                if (!s.isStopped) {
                    s.windowController.setImmersive(false)
                }
                Unit
            }

            4 -> {
                val context = p1 as Context
                val s = state
                if (s.relativeContainer == null) {
                    // Same caching as kind 3, but for a RelativeLayout stored in
                    // relativeContainer.
                    val relativeLayout = RelativeLayout(context)
                    relativeLayout.id = View.generateViewId()
                    relativeLayout.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                    s.relativeContainer = relativeLayout
                }
                s.relativeContainer!!
            }

            6 -> {
                val configuration = p1 as Configuration
                // The Configuration argument is ignored; only the controller is passed on.
                DisplayUtils.applyConfiguration(state)
                Unit
            }

            5 -> {
                DisposeAction(6, state)
            }

            0 -> {
                val webView = p1 as WebView
                val s = state
                // Records the WebView that was passed in, replacing any earlier value.
                s.webViewState.value = webView
                Unit
            }

            2 -> {
                val context = p1 as Context
                val s = state
                // Unlike kinds 3 and 4 nothing is created here: containerView must already be set,
                // or !! throws.
                s.containerView!!
            }

            8 -> {
                val num = p1 as Int?
                if (num != null && num == 100) {
                    val s = state
                    if (s.appConfig.mediaTracking == true) {
                        // The script attaches play and pause handlers to the video and audio
                        // elements and repeats that scan on every document click; no result
                        // callback is passed.
                        s.webView?.evaluateJavascript(
                            "var mediaElement;mediaCheck();document.onclick = function(){    mediaCheck();};function mediaCheck(){    for(var i = 0; i < document.getElementsByTagName('video').length; i++){        var media = document.getElementsByTagName('video')[i];        media.onplay = function(){            mediaElement = media;        };        media.onpause = function(){            mediaElement = media;        };    }    for(var i = 0; i < document.getElementsByTagName('audio').length; i++){        var media = document.getElementsByTagName('audio')[i];        media.onplay = function(){            mediaElement = media;        };        media.onpause = function(){            mediaElement = media;        };    }}",
                            null
                        )
                    }
                }
                Unit
            }

            1 -> {
                val configuration = p1 as Configuration
                val s = state
                // Colors come from AppHolder.controller, not s, and default to white;
                // setColorsWithAppearance takes the navigation colour first, setColorsCompat the
                // status colour, so primary is the status bar's in both.
                if (s.appConfig?.compatMode != true
                    && Build.VERSION.SDK_INT >= 30) {
                    // Both branches ignore the Configuration; only compatMode and the API level
                    // choose which call is used.
                    SystemBars.setColorsWithAppearance(
                        AppHolder.controller?.appConfig?.secondaryColor ?: "#FFFFFF",
                        AppHolder.controller?.appConfig?.primaryColor ?: "#FFFFFF",
                        s.hostActivity,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else {
                    val a = s.activity
                    SystemBars.setColorsCompat(
                        a,
                        AppHolder.controller?.appConfig?.primaryColor ?: "#FFFFFF",
                        AppHolder.controller?.appConfig?.secondaryColor ?: "#FFFFFF",
                        true
                    )
                }
                Unit
            }

            9 -> {
                val str = p1 as String?

                val s = state
                // The string argument is not used; recover() runs only while connected and while
                // recovered is false.
                if (s.connectivity.isConnected() && !s.connectivity.recovered) {
                    s.connectivity.recover()
                }
                Unit
            }

            else -> {
                // Example: online, with p1 a URL other than the one the WebView shows, UrlRules
                // decides whether UrlLoader loads it. The purchase check then chooses between
                // touching inAppPurchaseUtil and opening mainScreen.
                val str = p1 as String?
                val s = state
                if (s.connectivity.isConnected()) {
                    // Loading happens only when the URL differs from the WebView's current one and
                    // the rules take it.
                    if (str != null && str != (s.webView?.url)) {
                        if (UrlRules.shouldHandle(s, str)) {
                            UrlLoader.load(s, str)
                        }
                    }
                    if (BillingChecks.requiresPurchase(s)) {
                        // reading the lateinit property fails when it was never set
                        s.inAppPurchaseUtil
                    } else {
                        val navController = s.navController
                        if (navController != null) {
                            // popUpTo the graph's own id with inclusive set pops every entry, so
                            // mainScreen is left as the only destination.
                            navController.navigate("mainScreen") { popUpTo(navController.graph.id) { inclusive = true } }
                        }
                    }
                } else {
                    // Offline calls never load the URL and only switch to noInternetScreen, which
                    // replaces the whole back stack as the main screen later replaces it.
                    val navController = s.navController
                    if (navController != null) {
                        navController.navigate("noInternetScreen") { popUpTo(navController.graph.id) { inclusive = true } }
                    }
                }
                Unit
            }
        }
    }
}
