/*
 * An LRU cache with untyped keys and values. maxSize therefore caps the number of entries, and
 * evicted or replaced entries are dropped without any cleanup.
 */
package com.solnodex.symphony

import androidx.collection.LruCache

/**
 * 每个条目计为 1，未命中时不创建值。
 */
class MainFragmentLruCache(maxSize: Int) : LruCache<Any, Any>(maxSize) {
    override fun sizeOf(
        key: Any,
        value: Any
    ) = 1

    override fun entryRemoved(
        evicted: Boolean,
        key: Any,
        oldValue: Any,
        newValue: Any?
    ) = Unit

    override fun create(key: Any): Any? = null
}
