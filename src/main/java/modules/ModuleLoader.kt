package modules

/**
 * Has no members; an instance carries only its identity.
 */
class ModuleLoader
