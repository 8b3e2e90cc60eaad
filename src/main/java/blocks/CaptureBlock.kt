package blocks

import android.location.Location
import androidx.compose.runtime.MutableState

/**
 * Kind-first block over two captured values: kind 7 puts a location update's latitude and longitude
 * in its two states; kind 9 hands a tap's pointer source to its callback.
 */
class CaptureBlock(val kind: Int, val first: Any?, val second: Any?) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            // The invoke argument is not used. second must be a one-argument function.
            9 -> (second as (Any?) -> Any?).invoke(first)
            7 -> {
                // value must be a Location, or the cast throws.
                val location = value as Location
                (first as MutableState<Double?>).value = location.latitude
                (second as MutableState<Double?>).value = location.longitude
            }
        }
    }
}
