package app.bridge

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.animation.Transformation
import com.evrodex.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PullRefreshTest {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup().get().dataObject
    private val layout: RefreshLayout

    init {
        // The splash leaves for the main screen after its configured second.
        idle(1200)
        // The pull-refresh controller exists only once the main screen is up.
        layout = controller.pullRefreshController!!.layout
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun pull(to: Int) {
        // Every event of one gesture shares this down time.
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Int) =
            layout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100f, y.toFloat(), 0))
        send(MotionEvent.ACTION_DOWN, 10)
        // Moves in 20 px steps from 20 to the release point. pull(600) sends 30 moves.
        for (y in 20..to step 20) send(MotionEvent.ACTION_MOVE, y)
        send(MotionEvent.ACTION_UP, to)
    }

    @Test
    fun pullPastThresholdRefreshesOnceAndEndsWhenThePageHasLoaded() {
        pull(600)
        // 400 ms lets the spinner's animation finish.
        idle(400)
        assertTrue(layout.isRefreshing)
        // A refreshing spinner rests at startOffset + originalOffset.
        assertEquals(layout.startOffset + layout.originalOffset, layout.circleView.top)
        assertEquals(1, shadowOf(controller.webView).reloadInvocations)

        // A finished load ends the refresh. It must not start another reload.
        shadowOf(controller.webView).webViewClient.onPageFinished(controller.webView, "https://example.com/")
        idle(400)
        assertFalse(layout.isRefreshing)
        assertEquals(View.GONE, layout.circleView.visibility)
        assertEquals(layout.originalOffset, layout.circleView.top)
        assertEquals(1, shadowOf(controller.webView).reloadInvocations)
    }

    @Test
    fun earlyReleaseSpringsBackWithoutRefresh() {
        // 100 px is released before a refresh is triggered.
        pull(100)
        assertEquals(View.VISIBLE, layout.circleView.visibility)
        idle(400)
        assertFalse(layout.isRefreshing)
        assertEquals(layout.originalOffset, layout.circleView.top)
        // After springing back the spinner is scaled to nothing.
        assertEquals(0f, layout.circleView.scaleX)
        assertEquals(0, shadowOf(controller.webView).reloadInvocations)
    }

    @Test
    fun ringFadesWhileTheSpinnerMovesBack() {
        pull(600)
        val pulledTop = layout.circleView.top
        assertEquals(1f, layout.progress.ring.alpha)
        // One frame 60 ms into the 200 ms move, as the host would draw it.
        val frame = SystemClock.uptimeMillis()
        // The first call starts the animation at frame. The second samples it 60 ms in.
        layout.circleView.animation.getTransformation(frame, Transformation())
        layout.circleView.animation.getTransformation(frame + 60, Transformation())
        assertTrue(layout.progress.ring.alpha in 0.01f..0.99f)
        // Mid-move the spinner lies strictly between its resting top and where the pull left it.
        assertTrue(layout.circleView.top in (layout.startOffset + layout.originalOffset + 1) until pulledTop)
        // At 200 ms the move is over and the ring has fully faded.
        layout.circleView.animation.getTransformation(frame + 200, Transformation())
        assertEquals(0f, layout.progress.ring.alpha)
    }
}
