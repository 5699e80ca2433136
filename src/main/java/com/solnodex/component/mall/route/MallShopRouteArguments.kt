/*
 * Carries a shop route's inputs: optional shop and owner ids, source, starting tab, self flag.
 */
package com.solnodex.component.mall.route

import com.solnodex.component.mall.api.IMallService

data class MallShopRouteArguments(
    val shopId: String?,
    val ownerUid: String?,
    val source: String,
    val initialTab: IMallService.ShopTab,
    val isSelf: Boolean
)
