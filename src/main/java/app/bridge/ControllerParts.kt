package app.bridge

import android.widget.FrameLayout
import com.evrodex.MainActivity

/** The root view that hosts the WebView container. */
class RootContainer(activity: MainActivity) : FrameLayout(activity)

/**
 * Takes the activity twice: once as the activity, once as the base activity.
 */
class StateBridge(val activity: MainActivity, val baseActivity: MainActivity, val controller: WebAppController)

class PageCallbacks(val controller: WebAppController, val activity: MainActivity)

class ToolbarController

class BannerController

class ErrorPageController
