/*
 * Creates the storage-backed cache, falling back to an in-memory one if its construction throws.
 */
package com.solnodex.component.mall.impl.data.remote

object MallShopEntryWhitelistCaches {
    fun persistentOrMemory(): MallShopEntryWhitelistCache =
        runCatching { MallStorageShopEntryWhitelistCache() }
            .getOrElse { MallMemoryShopEntryWhitelistCache() }
}
