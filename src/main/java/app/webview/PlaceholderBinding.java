/*
 * Concrete subclass of BindingBase that adds no members of its own.
 */
package app.webview;

import bindings.BindingBase;

public final class PlaceholderBinding extends BindingBase {
}
