/*
 * Holds one shop tab's display data: which tab it is, its title, whether it is selected, and an
 * optional count.
 */
package com.solnodex.component.mall.api.data

import com.solnodex.component.mall.api.IMallService

data class MallShopTabItem(
    val tab: IMallService.ShopTab,
    val title: String,
    val selected: Boolean,
    val count: Int? = null,
)
