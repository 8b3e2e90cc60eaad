package functions

/** Kind 17 matches a pending request's url entry. */
class IndexedFunction(val kind: Int) : (Any?) -> Any {
    /**
     * p1 must be a Map; the Boolean result comes back boxed as Any.
     */
    override fun invoke(p1: Any?): Any = (p1 as Map<*, *>).containsKey("url")
}
