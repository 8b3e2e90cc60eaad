package app.webview

import android.view.View

/** Whether the view is set and shown in a window. */
fun View?.isAttached(): Boolean = this?.isAttachedToWindow == true
