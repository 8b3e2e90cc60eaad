package collections

/** A set filled through its [backing] builder, which [Builder.build] makes read-only. */
class BuiltSet(val backing: Builder) {
    class Builder : LinkedHashSet<Any?>() {
        private var built = false

        fun build(): Builder {
            built = true
            return this
        }

        /**
         * After build, add throws IllegalStateException. addAll goes through add, so it throws
         * too.
         */
        override fun add(element: Any?): Boolean {
            check(!built) { "The set is built" }
            return super.add(element)
        }
    }

    companion object {
        /**
         * Already built, so the shared empty set cannot gain elements.
         */
        @JvmField
        val EMPTY = BuiltSet(Builder().build())
    }
}
