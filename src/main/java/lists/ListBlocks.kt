@file:JvmName("ListBlocks")

package lists

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Each entry of [list], those also in [items] marked. */
@Composable
fun itemsContent(list: List<*>, items: Collection<*>) {
    Column {
        // Membership uses equals; entries of items that are not in list are not shown.
        list.forEach { Text(if (it in items) "• $it" else "$it") }
    }
}
