/*
 * Defines a keyed store of whitelist replies whose get and put take a timestamp, defaulting to the
 * system clock.
 */
package com.solnodex.component.mall.impl.data.remote

interface MallShopEntryWhitelistCache {
    fun get(key: String, nowMillis: Long = System.currentTimeMillis()): MallShopEntryWhitelistDto?

    fun put(
        key: String,
        dto: MallShopEntryWhitelistDto,
        nowMillis: Long = System.currentTimeMillis()
    )

    fun clear()
}
