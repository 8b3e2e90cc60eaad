package widget

import android.content.res.ColorStateList
import android.content.res.TypedArray

/** A [TypedArray] read through its wrapper. */
class TypedArrayWrapper(val wrapped: TypedArray) {
    /**
     * Null when the index holds no value, as TypedArray answers.
     */
    fun getColorStateList(index: Int): ColorStateList? = wrapped.getColorStateList(index)
}
