package output

/**
 * A fun interface, so any one-argument lambda fits; value may be null.
 */
fun interface OutputSink {
    fun accept(value: Any?)
}
