/*
 * Parameters for requesting a page of a shop's products, with sort, filters and page size.
 */
package com.solnodex.component.mall.impl.data.remote

data class MallShopProductListQuery(
    val ownerUid: Long?,
    val availableStatus: Int,
    val sortType: Int?,
    val filters: String?,
    val lastId: String?,
    val pageSize: Int,
)
