/*
 * Caches shop-entry whitelist results in SpUtils preferences, adding a newline-joined index of
 * keys so clear() can remove every entry that put() wrote. put() writes the status, then the
 * timestamp, then records the key. get() checks the timestamp before it reads the status.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.symphony.common.utils.SpUtils

/**
 * 商铺入驻权缓存。
 *
 * TTL 默认 24h。每个 key 通过 2 个独立 SP 项保存：
 * `<key>:whiteStatus` 保存 `Int` 类型 `whiteStatus`，`<key>:updatedAt` 保存写入时间，只用于 TTL 判断。
 */
class MallStorageShopEntryWhitelistCache(
    private val ttlMillis: Long = 24 * 60 * 60 * 1000L
) : MallShopEntryWhitelistCache {

    override fun get(key: String, nowMillis: Long): MallShopEntryWhitelistDto? {
        val cachedUpdatedAt = SpUtils.getValue(timestampKey(key), null as Long?) ?: return null
        // Entry is fresh only while now minus updatedAt is below ttlMillis: with the default TTL,
        // an entry written at 0 and read at 86,400,000 is expired. A timestamp of zero or less
        // counts as absent, and expired entries stay stored until overwritten or cleared.
        if (cachedUpdatedAt <= 0L || nowMillis - cachedUpdatedAt >= ttlMillis) {
            return null
        }
        val whiteStatus = SpUtils.getValue(statusKey(key), null as Int?) ?: return null
        return MallShopEntryWhitelistDto(
            whiteStatus = whiteStatus
        )
    }

    override fun put(key: String, dto: MallShopEntryWhitelistDto, nowMillis: Long) {
        // A null whiteStatus is stored as 0, so a later get() returns 0 rather than null.
        SpUtils.putValue(statusKey(key), dto.whiteStatus ?: 0)
        SpUtils.putValue(timestampKey(key), nowMillis)
        rememberKey(key)
    }

    override fun clear() {
        cachedKeys().forEach { cachedKey ->
            SpUtils.removeValue(statusKey(cachedKey))
            SpUtils.removeValue(timestampKey(cachedKey))
        }
        SpUtils.removeValue(INDEX_KEY)
    }

    private fun rememberKey(key: String) {
        val updatedKeys = cachedKeys()
            .toMutableSet()
        // Index is rewritten only when the key is new, so repeated puts leave it untouched.
        if (updatedKeys.add(key)) {
            SpUtils.putValue(INDEX_KEY, updatedKeys.joinToString(separator = "\n"))
        }
    }

    private fun cachedKeys(): Set<String> {
        return SpUtils.getValue(INDEX_KEY, null as String?)
            ?.lineSequence()
            ?.filter { it.isNotBlank() }
            ?.toSet()
            ?: emptySet()
    }

    private fun statusKey(key: String): String {
        return "$key:whiteStatus"
    }

    private fun timestampKey(key: String): String {
        return "$key:updatedAt"
    }

    private companion object {
        const val INDEX_KEY = "mall_shop_entry_whitelist_cache:key_index"
    }
}
