package holders

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue

/** Holds the last float a session was set to, as Compose state. */
class StateHolder {
    /**
     * Float state avoids boxing; composables reading it recompose when it changes.
     */
    var value by mutableFloatStateOf(0f)
}
