package com.evrodex

import android.app.AlertDialog

/**
 * Stand-in for the Orufy Connect chat SDK that this wrapper drives. No chat service is reachable
 * here: a conversation opens as a plain dialog that says so, and no chat notification is pending.
 */
class OrufyConnectHandlerUtil {
    fun showConversation(activity: MainActivity) {
        AlertDialog.Builder(activity)
            .setTitle("Conversation")
            .setMessage("The chat service is not available in this build.")
            .setPositiveButton("Close", null)
            .show()
    }

    fun pendingNotification(): Boolean = false
}
