/*
 * Groups the owner, self-view flag, shop tab and available_status value that scope a product
 * filter query.
 */
package com.solnodex.component.mall.api.data

import com.solnodex.component.mall.api.IMallService

data class MallShopProductFilterRequest(
    val ownerUid: String?,
    val isSelf: Boolean,
    val tab: IMallService.ShopTab,
    val availableStatus: Int
)
