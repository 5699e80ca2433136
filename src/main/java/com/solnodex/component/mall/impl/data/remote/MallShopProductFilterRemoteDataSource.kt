/*
 * Fetches a shop's filter options by building a query from the request, calling the trade API and
 * mapping the returned payload into the result.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallShopFilterOptionsResult
import com.solnodex.component.mall.api.data.MallShopProductFilterRequest

class MallShopProductFilterRemoteDataSource(
    private val api: MallTradeApi,
) {
    suspend fun loadShopFilterOptions(request: MallShopProductFilterRequest): MallShopFilterOptionsResult {
        val query = MallShopProductFilterRemoteMapper.buildQuery(request)
        val response = api.getShopProductFilter(query.ownerUid, query.availableStatus)
        if (!response.isSuccess()) {
            // A failed response throws, carrying the server's message or a fixed fallback text
            // when that message is blank.
            throw MallRemoteDataException(response.errorMessage.ifBlank { "加载筛选项失败" })
        }
        return MallShopProductFilterRemoteMapper.mapOptions(response.data)
    }
}
