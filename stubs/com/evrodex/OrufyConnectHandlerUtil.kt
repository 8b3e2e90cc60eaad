// Stand-in for the chat SDK behind the app's "connect" feature: the SDK is not available, so this
// opens no conversation; it only records that one was asked for.
package com.evrodex

class OrufyConnectHandlerUtil {
    var conversationsShown = 0
        private set

    fun showConversation(activity: MainActivity) {
        conversationsShown++
    }

    /** Whether a chat notification is waiting to open its conversation; the stand-in has none. */
    fun pendingNotification(): Boolean = false

    /** The id that restores the chat session; the stand-in has no session. */
    fun getRestoreID(): String? = null
}
