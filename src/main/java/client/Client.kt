package client

import listeners.ListenerHost

class ClientSession

object Constants {
    /**
     * const, so every use inlines 0.
     */
    const val MODE = 0
}

/** Registers a session's callbacks on its host. */
class ListenerAdapter(val session: ClientSession, val host: ListenerHost)
