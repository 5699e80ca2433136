/*
 * Deduplicates requests per account: shouldRequest is true only the first time a key appears for
 * the current account.
 */
package com.solnodex.component.mall.impl.data.remote

internal class MallSessionShopEntryWhitelistRequestGate : MallShopEntryWhitelistRequestGate {
    private val lock = Any()
    private var activeAccount: String? = null
    private val requestedKeys = linkedSetOf<String>()

    override fun clear() = synchronized(lock) {
        activeAccount = null
        requestedKeys.clear()
    }

    /**
     * Switching account forgets all keys. The shared lock means concurrent callers with one key
     * get true at most once.
     */
    override fun shouldRequest(account: String, key: String): Boolean = synchronized(lock) {
        if (activeAccount != account) {
            activeAccount = account
            requestedKeys.clear()
        }
        requestedKeys.add(key)
    }
}
