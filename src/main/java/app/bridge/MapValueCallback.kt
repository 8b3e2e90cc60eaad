/*
 * Callback whose behaviour depends on kind. Kinds 0 and 1 test a map and return a Boolean; any
 * other kind labels a semantics node as an image described by the expected text.
 */
package app.bridge

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

class MapValueCallback(
    private val expected: String,
    private val kind: Int
) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any {
        return when (kind) {
            0, 1 -> {
                val map = p1 as Map<*, *>
                // Only the first value in iteration order is compared, and an empty map yields
                // null and so false.
                map.values.firstOrNull() == expected
            }

            // Other kinds describe an image for accessibility
            else -> {
                val receiver = p1 as SemanticsPropertyReceiver
                receiver.contentDescription = expected
                receiver.role = Role.Image
                Unit
            }
        }
    }
}
