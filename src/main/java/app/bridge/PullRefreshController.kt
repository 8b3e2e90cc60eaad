package app.bridge

import android.view.View
import android.view.ViewGroup
import app.refresh.OnRefreshListener

/**
 * Wraps the page in a [RefreshLayout]: a pull reloads the page, and the spinner ends once the
 * page has loaded.
 */
class PullRefreshController(private val controller: WebAppController) : OnRefreshListener {
    /**
     * The layout reports pulls back to this controller.
     */
    val layout = RefreshLayout(controller.activity).also { it.listener = this }

    fun wrap(page: View?): View {
        layout.addView(page, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        return layout
    }

    override fun onRefresh() {
        // A pull reloads the page, and the spinner keeps turning until onPageLoaded.
        controller.webView.reload()
    }

    fun onPageLoaded() {
        // Ends the spinner with notify off, since this end doesn't come from a pull.
        layout.setRefreshing(false, false)
    }
}
