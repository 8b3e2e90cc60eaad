package functions

/** Kind 23 selects the URL a service-state value carries: the value itself when it is one. */
class SelectorFunction(val kind: Int) : (Any?) -> Any? {
    /**
     * A value that is not a String, null included, selects null rather than throwing.
     */
    override fun invoke(value: Any?): Any? = value as? String
}
