/*
 * Builds the Android views that a Compose screen embeds for a WebAppController and caches them on
 * that controller, so repeated factory calls reuse one view. Both factories attach a
 * ContainerLayoutListener tied to the same state, and disposableEffect wraps the controller and
 * state in a DisposeHandle.
 */
package app.webview

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import app.bridge.WebAppController
import effects.DisposeHandle

/**
 * AndroidView factories for the bottom container and the error layout, plus the
 * DisposableEffect body. Each view is built once and cached on the controller.
 */
internal object ViewFactory {

    fun bottomContainer(
        context: Context,
        owner: WebAppController,
        state: MutableState<*>,
    ): FrameLayout {
        // Only the first call creates the view; later calls return the cached one and ignore the
        // context they receive, so the view keeps its original context.
        if (owner.bottomContainer == null) {
            owner.bottomContainer = FrameLayout(context).apply {
                id = View.generateViewId()
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                )
                // The listener is added only when the view is created, so repeated calls do not
                // stack duplicate listeners.
                addOnLayoutChangeListener(ContainerLayoutListener(context, owner, state, 1))
            }
        }
        return owner.bottomContainer!!
    }

    fun errorLayout(
        context: Context,
        owner: WebAppController,
        state: MutableState<*>,
    ): RelativeLayout {
        if (owner.errorLayout == null) {
            // Same create-once rule as the bottom container; the gravity below centers the
            // layout's children.
            owner.errorLayout = RelativeLayout(context).apply {
                id = View.generateViewId()
                gravity = Gravity.CENTER
                layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                )
                addOnLayoutChangeListener(ContainerLayoutListener(context, owner, state, 0))
            }
        }
        return owner.errorLayout!!
    }

    /**
     * Unlike the cached views, this builds a new DisposeHandle on every call.
     */
    fun disposableEffect(
        scope: DisposableEffectScope,
        owner: WebAppController,
        state: MutableState<*>,
    ): Any = DisposeHandle(8, owner, state)
}
