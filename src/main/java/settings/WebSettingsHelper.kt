package settings

/**
 * Has no members; an instance carries only its identity.
 */
class WebSettingsHelper
