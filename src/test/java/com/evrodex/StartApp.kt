package com.evrodex

import android.graphics.Bitmap
import android.content.Intent
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.webkit.WebChromeClient.FileChooserParams
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlin.system.exitProcess

/**
 * Starts the app as its launcher would, on Robolectric as the Android host: prints the route shown and
 * the URL the WebView loaded, and writes pictures of the window: the splash to target/splash.png, then
 * the main screen to target/main.png, and the file chooser sheet that a file input opens to
 * target/sheet.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the work posted during setup so the route and URL printed are the ones at launch.
        shadowOf(Looper.getMainLooper()).idle()
        val controller = activity.dataObject
        println("route: " + controller.navController?.currentDestination?.route)
        println("url: " + shadowOf(controller.webView).lastLoadedUrl)
        // Taken before the clock moves, so it shows the splash.
        picture(activity, "target/splash.png")
        // The bundled splash shows for its configured second, then the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        println("route: " + controller.navController?.currentDestination?.route)
        picture(activity, "target/main.png")
        // A file input in the page asks for a file: the chooser sheet opens over the page.
        val page = controller.webView
        // The callback prints the chosen URIs, or null when the choice is cancelled.
        shadowOf(page).webChromeClient!!.onShowFileChooser(page, { println("file: " + it?.toList()) }, object : FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        })
        // Advances the clock so the sheet is showing before the picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // The sheet is a dialog in its own window, so it is drawn over the page separately. With
        // no dialog this is null and the picture shows the page alone.
        picture(activity, "target/sheet.png", ShadowDialog.getLatestDialog()?.window?.decorView)
    }

    private fun picture(activity: MainActivity, path: String, over: View? = null) {
        val view = activity.window.decorView
        // Needs a laid-out window, because a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Drawn from the bitmap's top-left corner, without the dialog window's own offset.
        over?.draw(Canvas(bitmap))
        // The path is relative to the working directory, and the target folder must exist or
        // opening the stream throws. PNG is lossless, so the quality 100 has no effect.
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: $path")
    }

    companion object {
        /**
         * A static main lets the class be launched directly as a program.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            // Exits with 0 only when every test passed, and with 1 otherwise.
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
