package app.bridge

import java.util.function.Predicate

/** Tests a pending request by the function's Boolean answer. */
class TabFilter(private val fn: (Any?) -> Any, val kind: Int) : Predicate<Map<String, String>> {
    /**
     * Only a Boolean true passes. null or any other answer fails.
     */
    override fun test(t: Map<String, String>) = fn(t) == true
}
