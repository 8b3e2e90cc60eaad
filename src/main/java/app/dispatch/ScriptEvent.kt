package app.dispatch

/** An event raised by page script. */
class ScriptEvent
