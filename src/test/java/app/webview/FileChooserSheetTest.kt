package app.webview

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient.FileChooserParams
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import com.evrodex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FileChooserSheetTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val controller = activity.dataObject
    /**
     * One entry per callback call, with null for a null answer, so the list size also counts the
     * answers.
     */
    private val answers = mutableListOf<List<Uri>?>()

    /**
     * 40 steps of 20 ms give 800 ms of looper time. The small steps let chained posts run in
     * order.
     */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }

    /** The page's file input: the WebView's chrome client is asked for a file of the given types. */
    private fun openSheet(accept: String): Map<String, SemanticsNode> {
        val params = object : FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf(accept)
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        // Turned into a list so assertions compare contents. Arrays would compare by identity.
        val callback = ValueCallback<Array<Uri>> { answers += it?.toList() }
        shadowOf(controller.webView).webChromeClient!!.onShowFileChooser(controller.webView, callback, params)
        settle()
        // The sheet is a dialog with its own window, so its buttons are searched from that window
        // rather than the activity's.
        return buttons(ShadowDialog.getLatestDialog().window!!.decorView)
    }

    /**
     * Reads the merged tree and keeps only clickable nodes, keyed by their text. Unlabelled ones
     * are dropped by "- ''", and a later duplicate label replaces an earlier one.
     */
    private fun buttons(view: View): Map<String, SemanticsNode> =
        if (view is ViewRootForTest) {
            view.semanticsOwner.getAllSemanticsNodes(true).filter { SemanticsActions.OnClick in it.config }
                .associateBy { it.config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString() } - ""
        } else {
            (0 until ((view as? ViewGroup)?.childCount ?: 0)).map { buttons((view as ViewGroup).getChildAt(it)) }
                .fold(emptyMap()) { all, found -> all + found }
        }

    private fun SemanticsNode.click() {
        config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    @Test
    fun fileInputOpensTheSheetWithTheSlotsItsTypesAllow() {
        assertEquals(setOf("Camera", "Files"), openSheet("image/*").keys)
        // An empty accept type offers every slot.
        assertEquals(setOf("Camera", "Video", "Audio", "Files"), openSheet("").keys)
    }

    @Test
    fun pickedFileReachesThePage() {
        openSheet(".pdf,*/*").getValue("Files").click()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT to "*/*", pick.intent.action to pick.intent.type)
        val file = Uri.parse("content://files/report.pdf")
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(file))
        settle()
        assertEquals(listOf(listOf(file)), answers)
        assertEquals(false, controller.urlLoader!!.visible.value)
    }

    @Test
    fun dismissingWithoutAPickAnswersNullOnce() {
        openSheet("image/*")
        ShadowDialog.getLatestDialog().onBackPressed()
        settle()
        assertEquals(listOf(null), answers)
        // A second dismissal after the back press must not answer again, because the callback is
        // already cleared.
        ChooserDismissAction(controller.urlLoader!!, controller, androidx.compose.runtime.mutableStateOf(false)).invoke()
        assertEquals(listOf(null), answers)
        assertNull(controller.webInterfaceHelper.filePathCallback)
    }

    @Test
    fun deniedCameraPermissionPromptsAndCapturesNothing() {
        openSheet("image/*").getValue("Camera").click()
        val prompt = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf("android.permission.CAMERA"), prompt.requestedPermissions.toList())
        activity.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        settle()
        // Drains the started-activity queue until it returns null. Only the permission prompt was
        // started, and no capture.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.map { it.intent.action }
        assertEquals(listOf("android.content.pm.action.REQUEST_PERMISSIONS"), started.toList())
        assertEquals(listOf(null), answers)
    }

    @Test
    fun grantedCameraCapturesIntoTheOfferedFile() {
        shadowOf(activity.application).grantPermissions("android.permission.CAMERA")
        openSheet("image/*").getValue("Camera").click()
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // No data intent: the result must be taken from the EXTRA_OUTPUT uri the capture intent
        // offered.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
        settle()
        @Suppress("DEPRECATION")
        assertEquals(listOf(listOf(capture.getParcelableExtra<Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!)), answers)
    }

    @Test
    fun locationListenerIsRegisteredForUpdatesOnceLocationIsGranted() {
        // Only created, so the listener is in place and the permission granted before start and
        // resume run.
        val start = Robolectric.buildActivity(MainActivity::class.java).create()
        val listener = web.LocationListener()
        start.get().dataObject.locationListener = listener
        shadowOf(start.get().application).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        start.start().resume().visible()
        settle()
        val locations = start.get().getSystemService(android.location.LocationManager::class.java)
        assertEquals(listOf(listener), shadowOf(locations).requestLocationUpdateListeners)
    }

    @Test
    fun locationGrantedAtThePagesRequestStartsUpdatesInTheSameRun() {
        val start = Robolectric.buildActivity(MainActivity::class.java).create()
        val listener = web.LocationListener().also { start.get().dataObject.locationListener = it }
        start.start().resume().visible()
        settle()
        val locations = shadowOf(start.get().getSystemService(android.location.LocationManager::class.java))
        fun answer(result: Int) {
            start.get().dataObject.webInterfaceHelper.handlePermission("w2n://permission/ACCESS_FINE_LOCATION", false)
            val prompt = shadowOf(start.get()).lastRequestedPermission
            start.get().onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, intArrayOf(result))
        }
        answer(PackageManager.PERMISSION_DENIED)
        assertEquals(emptyList<Any>(), locations.requestLocationUpdateListeners)

        shadowOf(start.get().application).grantPermissions("android.permission.ACCESS_FINE_LOCATION")
        answer(PackageManager.PERMISSION_GRANTED)
        assertEquals(listOf(listener), locations.requestLocationUpdateListeners)
        locations.simulateLocation(android.location.Location("gps").apply { latitude = 52.5; longitude = 13.4 })
        settle()
        // The single observer holds two MutableStates: latitude first, longitude second.
        val states = listener.observers.single() as blocks.CaptureBlock
        assertEquals(52.5 to 13.4, (states.first as androidx.compose.runtime.MutableState<*>).value to (states.second as androidx.compose.runtime.MutableState<*>).value)
    }
}
