package com.solnodex.lib.image.model

/**
 * Subtypes are closed, so a when over CachePolicy can be exhaustive; only Custom carries flags,
 * one per cache and direction.
 */
sealed class CachePolicy {
    data object Default : CachePolicy() { override fun toString() = "Default" }

    /** Disk cache only */
    data object DiskOnly : CachePolicy() { override fun toString() = "DiskOnly" }

    /** Memory cache only */
    data object MemoryOnly : CachePolicy() { override fun toString() = "MemoryOnly" }

    /** Network only */
    data object NetworkOnly : CachePolicy() { override fun toString() = "NetworkOnly" }

    /** Separate read/write control for the memory and disk caches */
    data class Custom(
        val readMemory: Boolean,
        val writeMemory: Boolean,
        val readDisk: Boolean,
        val writeDisk: Boolean
    ) : CachePolicy()
}
