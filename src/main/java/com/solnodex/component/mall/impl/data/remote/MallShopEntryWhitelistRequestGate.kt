/*
 * Decides, per hashed account and cache key, whether a fresh request is made even when a cached
 * value exists.
 */
package com.solnodex.component.mall.impl.data.remote

interface MallShopEntryWhitelistRequestGate {
    fun shouldRequest(account: String, key: String): Boolean

    fun clear()
}
