package caching

import android.util.LongSparseArray
import cache.CacheEntry

object CacheUtils {
    /** Copies every response into the entry, under its id. */
    fun populate(entry: CacheEntry, responses: LongSparseArray<*>) {
        // Ids already present are overwritten. Ids absent from responses keep their values.
        for (i in 0 until responses.size()) entry.values.put(responses.keyAt(i), responses.valueAt(i))
    }
}
