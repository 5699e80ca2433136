/*
 * Caches whitelist status per string key in memory, each entry expiring ttlMillis (one day by
 * default) after its put. All reads and writes go through one lock, and get removes an expired
 * entry when it finds one. Callers supply the time, so get and put need the same clock.
 */
package com.solnodex.component.mall.impl.data.remote

import java.util.concurrent.TimeUnit

internal class MallMemoryShopEntryWhitelistCache(
    private val ttlMillis: Long = TimeUnit.DAYS.toMillis(1),
) : MallShopEntryWhitelistCache {
    private val lock = Any()
    private val values = mutableMapOf<String, CachedValue>()

    override fun get(key: String, nowMillis: Long): MallShopEntryWhitelistDto? {
        synchronized(lock) {
            val cached = values[key] ?: return null
            // With the default TTL, an entry put at 1000 counts as expired once now reaches
            // 86401000.
            if (isExpired(cached.updatedAtMillis, nowMillis)) {
                values.remove(key)
                return null
            }
            return MallShopEntryWhitelistDto(whiteStatus = cached.whiteStatus)
        }
    }

    override fun put(key: String, dto: MallShopEntryWhitelistDto, nowMillis: Long) {
        synchronized(lock) {
            // A null whiteStatus is stored as 0, so later reads return 0, not null.
            values[key] = CachedValue(
                whiteStatus = dto.whiteStatus ?: 0,
                updatedAtMillis = nowMillis,
            )
        }
    }

    override fun clear() {
        synchronized(lock) {
            values.clear()
        }
    }

    // Entries without a valid timestamp are treated as expired.
    private fun isExpired(updatedAtMillis: Long, nowMillis: Long): Boolean =
        updatedAtMillis <= 0L || nowMillis - updatedAtMillis >= ttlMillis

    data class CachedValue(
        val whiteStatus: Int,
        val updatedAtMillis: Long,
    )
}
