package app.bridge

import android.app.Activity
import android.content.Context
import android.print.PrintAttributes

/** Print state for the bridge: the activity that prints and the paper size the user chose. */
class PrintHelper(val activity: Activity) {

    fun saveMediaSize(ctx: Context, size: PrintAttributes.MediaSize) {
        ctx.getSharedPreferences("print_prefs", Context.MODE_PRIVATE).edit()
            .putString("media_size", size.id + "|" + size.widthMils + "|" + size.heightMils).apply()
    }

    fun mediaSize(ctx: Context): PrintAttributes.MediaSize? {
        val saved = ctx.getSharedPreferences("print_prefs", Context.MODE_PRIVATE)
            .getString("media_size", null)?.split("|") ?: return null
        // The id also serves as the label.
        return PrintAttributes.MediaSize(saved[0], saved[0], saved[1].toInt(), saved[2].toInt())
    }
}
