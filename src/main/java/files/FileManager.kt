package files

/**
 * Has no members; an instance carries only its identity.
 */
class FileManager
