/*
 * Fetches a shop's detail from MallTradeApi and maps it to either a profile entry state or a full
 * shop snapshot. Both methods build the query through MallShopDetailRemoteMapper and call
 * getShopDetail with the query's numeric owner id. An unsuccessful response throws
 * MallRemoteDataException, using a fixed message when the error text is blank. Otherwise the data
 * goes to the mapper together with a fallback for missing fields.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallEntryState
import com.solnodex.component.mall.api.data.MallShopSnapshot

class MallShopDetailRemoteDataSource(
    private val api: MallTradeApi,
) {
    /**
     * This request is always validated as a guest request. A null, blank or non-numeric ownerUid
     * therefore makes buildQuery throw before any network call.
     */
    suspend fun loadProfileShopEntry(
        ownerUid: String?,
        fallbackEntry: MallEntryState,
    ): MallEntryState {
        val query = MallShopDetailRemoteMapper.buildQuery(
            ownerUid,
            isSelf = false
        )
        val response = api.getShopDetail(query.ownerUid)
        if (!response.isSuccess()) throw MallRemoteDataException(response.errorMessage.ifBlank { "加载店铺失败" })
        return MallShopDetailRemoteMapper.mapProfileEntry(response.data, fallbackEntry)
    }

    suspend fun loadShopDetail(
        ownerUid: String?,
        isSelf: Boolean,
        initialTab: IMallService.ShopTab,
        fallbackSnapshot: MallShopSnapshot,
    ): MallShopSnapshot {
        val query = MallShopDetailRemoteMapper.buildQuery(ownerUid = ownerUid, isSelf = isSelf)
        val response = api.getShopDetail(query.ownerUid)
        if (!response.isSuccess()) throw MallRemoteDataException(response.errorMessage.ifBlank { "加载店铺失败" })
        return MallShopDetailRemoteMapper.mapSnapshot(
            dto = response.data,
            ownerUid = ownerUid,
            isSelf = isSelf,
            initialTab = initialTab,
            fallbackSnapshot = fallbackSnapshot,
        )
    }
}
