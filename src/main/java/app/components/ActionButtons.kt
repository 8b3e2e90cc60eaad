package app.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.config.ToggleConfig

/** The configured buttons, one under another; a percent of 0 leaves the button its own width. */
@Composable
fun ActionButtons(actions: List<ToggleConfig>, onAction: (ToggleConfig) -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        actions.forEach { action ->
            Button(
                onClick = { onAction(action) },
                modifier = if (action.percent > 0) Modifier.fillMaxWidth(action.percent / 100f) else Modifier,
                shape = RoundedCornerShape(action.radius.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colorOf(action.color, Color.DarkGray)),
            ) {
                // A missing label shows as an empty button.
                Text(action.label ?: "", color = colorOf(action.textColor, Color.White))
            }
        }
    }
}

/**
 * parseColor reads forms like "#RRGGBB" and "#AARRGGBB". A string it can't read, such as
 * "#GG0000", throws IllegalArgumentException.
 */
private fun colorOf(hex: String?, default: Color): Color =
    if (hex == null) default else Color(android.graphics.Color.parseColor(hex))
