package js

import app.bridge.WebAppController

/**
 * Only carries the controller; it adds no behaviour of its own.
 */
class JsInterfaceHolder(val controller: WebAppController)
