package app.bridge

import android.view.View
import android.view.ViewGroup
import app.refresh.k

/**
 * Wraps the page in a [RefreshLayout]: a pull reloads the page, and the spinner ends once the
 * page has loaded.
 */
class PullRefreshController(private val controller: WebAppController) : k {
    val layout = RefreshLayout(controller.activity).also { it.listener = this }

    fun wrap(page: View?): View {
        layout.addView(page, ViewGroup.LayoutParams(-1, -1))
        return layout
    }

    override fun b() {
        controller.webView.reload()
    }

    fun onPageLoaded() {
        layout.setRefreshing(false, false)
    }
}
