/*
 * Guest-shop arguments whose source is defaulted to "mall_shop" when missing.
 */
package com.solnodex.component.mall.route

data class MallGuestShopRouteArguments(
    val ownerUid: String?,
    val source: String,
)
