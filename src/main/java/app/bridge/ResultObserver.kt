package app.bridge

import androidx.lifecycle.Observer

/** Hands each value of a LiveData to [fn], a Kotlin or Java function of one argument; [kind] tags the caller. */
@Suppress("UNCHECKED_CAST")
class ResultObserver(private val fn: Any, private val kind: Int) : Observer<Any?> {
    /**
     * The cast fails unless fn is a function of one argument.
     */
    override fun onChanged(value: Any?) {
        (fn as Function1<Any?, Any?>).invoke(value)
    }
}
