package blocks

import kotlin.jvm.functions.Function1

/** Callback holding two captured values; [kind] picks what it does with them. */
class CaptureBlock(val kind: Int, val a: Any?, val b: Any?) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        when (kind) {
            // A tap hands the pointer source to the callback.
            9 -> (b as Function1<Any?, Any?>).invoke(a)
        }
    }
}
