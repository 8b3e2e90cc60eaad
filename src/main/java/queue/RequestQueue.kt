package queue

/** Page requests waiting for the controller. */
class RequestQueue {
    /**
     * ArrayDeque keeps requests in arrival order; clear drops every pending one.
     */
    private val requests = ArrayDeque<Any>()

    fun isEmpty() = requests.isEmpty()

    fun clear() = requests.clear()
}
