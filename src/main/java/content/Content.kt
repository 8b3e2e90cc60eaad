package content

import android.content.Context
import android.content.res.ColorStateList
import androidx.core.content.ContextCompat

/**
 * Forwards to ContextCompat, which returns null when the resource has no color state list.
 */
object ResourceCompat {
    @JvmStatic
    fun getColorStateList(context: Context, resId: Int): ColorStateList? = ContextCompat.getColorStateList(context, resId)
}

object AttributionHelper {
    /** The package that app-op checks attribute this context's calls to. */
    @JvmStatic
    fun getOpPackageName(context: Context): String = context.opPackageName
}
