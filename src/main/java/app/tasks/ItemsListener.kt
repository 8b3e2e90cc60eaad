package app.tasks

import sessions.Session

/** Records each value the session publishes into [items] while [flag] is set. */
class ItemsListener(val session: Session, val items: List<*>, val flag: Boolean) : (Float) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Float) {
        // When flag is set, items must be mutable at run time, or add throws. When flag is false,
        // nothing is cast or added.
        if (flag) (items as MutableList<Any?>).add(value)
    }
}
