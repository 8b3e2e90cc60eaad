package bindings

/** Base of the app's view bindings. */
open class BindingBase
