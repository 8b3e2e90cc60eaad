package util

import android.os.Build

fun interface PlayerSource {
    fun current(): Any?
}

object Assertions {
    fun check(expression: Boolean) {
        // A failed check throws with no message, so only the stack trace shows which check failed.
        if (!expression) throw IllegalStateException()
    }
}

object Util {
    /**
     * Read once, when Util is first used.
     */
    val apiLevel = Build.VERSION.SDK_INT
}
