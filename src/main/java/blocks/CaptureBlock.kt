package blocks

import android.location.Location
import androidx.compose.runtime.MutableState

/** Kind-first block over two captured values; kind 7 puts a location update's latitude and longitude in its two states. */
class CaptureBlock(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            7 -> {
                val location = value as Location
                (first as MutableState<Double?>).value = location.latitude
                (second as MutableState<Double?>).value = location.longitude
            }
        }
    }
}
