/*
 * Self-shop arguments whose source and tab are already defaulted.
 */
package com.solnodex.component.mall.route

import com.solnodex.component.mall.api.IMallService

data class MallSelfShopRouteArguments(
    val source: String,
    val initialTab: IMallService.ShopTab,
)
