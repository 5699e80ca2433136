/*
 * Describes one page request for a shop's product list: lastId is the cursor from the previous
 * page, and by default no filters, the default sort and 20 items per page apply.
 */
package com.solnodex.component.mall.api.data

import com.solnodex.component.mall.api.IMallService

data class MallShopProductListRequest(
    val ownerUid: String?,
    val isSelf: Boolean,
    val tab: IMallService.ShopTab,
    val availableStatus: Int,
    val sortType: Int = MallShopProductListContract.SORT_DEFAULT,
    val filters: List<MallShopFilterSelection> = emptyList(),
    val lastId: String? = null,
    val pageSize: Int = 20,
    val seller: MallSellerSummary? = null
)
