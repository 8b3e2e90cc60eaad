package actions

import app.dispatch.ScriptEvent

/**
 * Handles one script event. As a fun interface it can be written as a lambda.
 */
fun interface ActionHandler {
    fun handle(event: ScriptEvent)
}
