package display

import android.view.View
import android.view.ViewGroup
import app.bridge.WebAppController

object DisplayUtils {
    /** Lays the root out again at the new screen size, as the controller does when it is built. */
    fun applyConfiguration(controller: WebAppController) {
        val metrics = controller.activity.resources.displayMetrics
        val root = controller.rootLayout
        root.layoutParams = ViewGroup.LayoutParams(metrics.widthPixels, metrics.heightPixels)
        // EXACTLY makes the root take the display size, whatever its children ask for.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY),
        )
        // Laid out at once, without waiting for the next layout pass.
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }
}
