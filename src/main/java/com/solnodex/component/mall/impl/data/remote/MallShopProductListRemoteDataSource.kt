/*
 * Loads one page of a shop's products. The mapper turns the request into query parameters, the
 * trade API is called with them, and the response is mapped into a result in which every kept card
 * carries the given seller. An unsuccessful response becomes an exception.
 */
package com.solnodex.component.mall.impl.data.remote

import com.solnodex.component.mall.api.data.MallSellerSummary
import com.solnodex.component.mall.api.data.MallShopProductListRequest
import com.solnodex.component.mall.api.data.MallShopProductListResult

class MallShopProductListRemoteDataSource(
    private val api: MallTradeApi,
) {
    suspend fun loadShopProducts(
        request: MallShopProductListRequest,
        seller: MallSellerSummary,
    ): MallShopProductListResult {
        val query = MallShopProductListRemoteMapper.buildQuery(request)
        val response = api.getShopProductList(
            ownerUid = query.ownerUid,
            availableStatus = query.availableStatus,
            sortType = query.sortType,
            filters = query.filters,
            lastId = query.lastId,
            pageSize = query.pageSize,
        )
        if (!response.isSuccess()) {
            // A blank server error message is replaced by a fixed fallback text.
            throw MallRemoteDataException(response.errorMessage.ifBlank { "加载商品失败" })
        }
        return MallShopProductListRemoteMapper.mapPage(
            dto = response.data,
            request = request,
            seller = seller,
        )
    }
}
