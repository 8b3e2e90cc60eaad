package store

/**
 * Has no members; an instance carries only its identity.
 */
class CookieStore

class HistoryStack
