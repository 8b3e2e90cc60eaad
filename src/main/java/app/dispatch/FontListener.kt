package app.dispatch

import android.graphics.Typeface

/**
 * As a fun interface, it accepts a Kotlin lambda or a Java method reference.
 */
fun interface FontListener {
    fun setTypeface(typeface: Typeface)
}
