/*
 * Builds versioned cache keys of the form "prefix:v1:accountHash:owner", with a null owner written
 * as "self", so raw identities are not placed in keys.
 */
package com.solnodex.component.mall.impl.data.remote

object MallShopEntryWhitelistCachePolicy {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    const val TTL_MILLIS: Long = 24 * 60 * 60 * 1000L
    private const val HASH_OFFSET = 1469598103934665603L
    private const val HASH_PRIME = 1099511628211L

    fun key(ownerUid: Long?, cacheIdentity: String?): String =
        "mall_shop_entry_whitelist:v1:${account(cacheIdentity)}:${ownerUid?.toString() ?: "self"}"

    fun account(cacheIdentity: String?): String {
        return stableHash(cacheIdentity)
    }

    /**
     * Each UTF-8 byte, masked to 0–255, is xored in and then multiplied by the prime, wrapping at
     * 64 bits, so the same identity always gives the same hex key.
     */
    private fun stableHash(value: String?): String {
        val text = value?.takeIf { it.isNotEmpty() } ?: return "anonymous"
        var hash = HASH_OFFSET
        text.encodeToByteArray().forEach { byte ->
            hash = hash xor (byte.toLong() and 0xff)
            hash *= HASH_PRIME
        }
        return java.lang.Long.toHexString(hash)
    }
}
