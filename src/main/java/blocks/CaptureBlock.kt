package blocks

/** Kind-first block over two captured values; kind 9 hands a tap's pointer source to its callback. */
class CaptureBlock(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            9 -> (second as (Any?) -> Any?).invoke(first)
        }
    }
}
