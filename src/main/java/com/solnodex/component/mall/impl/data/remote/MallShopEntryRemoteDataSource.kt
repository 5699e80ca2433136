/*
 * Decides whether a shop entry is shown by combining a cached whitelist reply, a request gate and
 * the remote API. The owner scope and a hashed account identity form the cache key. A cached value
 * is reused when the gate declines a request. Otherwise the API is called: success refreshes the
 * cache, and failure falls back to the cached value or throws.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.lib.network.model.DefaultResponse

class MallShopEntryRemoteDataSource(
    private val api: MallTradeApi,
    private val cacheIdentityProvider: () -> String? = { null },
    private val whitelistCache: MallShopEntryWhitelistCache = MallMemoryShopEntryWhitelistCache(),
    private val requestGate: MallShopEntryWhitelistRequestGate = MallSessionShopEntryWhitelistRequestGate(),
    private val nowMillis: () -> Long = { System.currentTimeMillis() }
) {
    suspend fun loadProfileShopEntry(
        ownerUid: String?,
        isSelf: Boolean,
        fallbackEntry: MallEntryState
    ): MallEntryState = loadEntry(ownerUid, isSelf, fallbackEntry)

    // The release-sell entry always uses the caller's own scope, so the query's ownerUid is null
    // and the cache key ends in "self".
    suspend fun loadReleaseSellEntry(fallbackEntry: MallEntryState): MallEntryState =
        loadEntry(ownerUid = null, isSelf = true, fallbackEntry = fallbackEntry)

    private suspend fun loadEntry(
        ownerUid: String?,
        isSelf: Boolean,
        fallbackEntry: MallEntryState
    ): MallEntryState {
        val scope = MallShopEntryRemoteMapper.buildQuery(ownerUid, isSelf)
        val accountIdentity = cacheIdentityProvider()
        // Each key includes the account hash, so cached results never cross accounts; a null
        // identity maps to "anonymous".
        val cacheKey = MallShopEntryWhitelistCachePolicy.key(scope.ownerUid, accountIdentity)
        val now = nowMillis()
        val cached = whitelistCache.get(cacheKey, now)
        // The gate is consulted even when the cache has a value, so it decides whether a hit is
        // reused or refreshed.
        val shouldRequest = requestGate.shouldRequest(
            account = MallShopEntryWhitelistCachePolicy.account(accountIdentity),
            key = cacheKey
        )
        // The network is skipped only when there is a cache hit and the gate declines; a miss
        // always requests.
        if (!shouldRequest && cached != null) {
            return MallShopEntryRemoteMapper.mapEntry(cached, fallbackEntry)
        }

        val response: DefaultResponse<MallShopEntryWhitelistDto?> = api.getShopEntryWhitelist(scope.ownerUid)
        if (!response.isSuccess()) {
            // On failure a cached value wins; only with no cache does this throw, with a default
            // message when errorMessage is blank.
            if (cached != null) {
                return MallShopEntryRemoteMapper.mapEntry(cached, fallbackEntry)
            }
            throw MallRemoteDataException(response.errorMessage.ifBlank { "加载店铺入口失败" })
        }

        // Null data is cached as an empty DTO, so this hidden result is reused too.
        val data = response.data ?: MallShopEntryWhitelistDto()
        // Takes a fresh timestamp because time has passed during the suspended request.
        whitelistCache.put(cacheKey, data, nowMillis())
        return MallShopEntryRemoteMapper.mapEntry(data, fallbackEntry)
    }
}
