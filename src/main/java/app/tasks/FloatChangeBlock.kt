package app.tasks

import holders.StateHolder
import kotlinx.coroutines.CoroutineScope
import sessions.Session
import kotlin.coroutines.Continuation

/** Sets the holder to the new value and publishes it to the session's listeners. */
class FloatChangeBlock(val value: Float, val state: StateHolder, val session: Session) : suspend (CoroutineScope) -> Unit {
    /**
     * This constructor takes a continuation and ignores it, for callers that build the block with
     * one.
     */
    constructor(value: Float, state: StateHolder, session: Session, @Suppress("UNUSED_PARAMETER") cont: Continuation<*>?) :
        this(value, state, session)

    override suspend fun invoke(scope: CoroutineScope) {
        // The holder is set before publishing, so a listener that reads it sees the new value.
        state.value = value
        session.publish(value)
    }
}
