package com.evrodex.web_view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.FrameLayout

/** Holds the stack of WebViews: the page and the windows it opens, the top one shown. */
class CustomWebViewContainer(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val webViews = mutableListOf<WebView>()
    var currentView: WebView? = null
    var onWebViewChanged: ((WebView) -> Unit)? = null

    /** Pushes [view] on the stack; with [animate] it slides in from the right over the previous one. */
    fun setView(view: WebView, animate: Boolean) {
        val previous = currentView
        // webViews keeps every pushed view, even after it leaves the layout.
        webViews.add(view)
        addView(view)
        currentView = view
        // The first view has nothing under it, so it neither slides nor removes anything.
        if (previous != null) {
            if (animate) {
                view.translationX = width.toFloat()
                // The previous view stays attached until the slide ends, so it shows beneath the
                // new one while it moves.
                view.animate().translationX(0f).setDuration(300L).withEndAction { removeView(previous) }.start()
            } else {
                removeView(previous)
            }
        }
        onWebViewChanged?.invoke(view)
    }
}
