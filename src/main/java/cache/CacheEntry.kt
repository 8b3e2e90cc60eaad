package cache

import android.util.LongSparseArray

class CacheEntry {
    /**
     * LongSparseArray has no locking, so use it from one thread at a time.
     */
    val values = LongSparseArray<Any?>()
}
