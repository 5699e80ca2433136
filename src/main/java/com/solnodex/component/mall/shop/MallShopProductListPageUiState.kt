/*
 * Bundles what one shop tab's product list screen renders: the filter and sort bar, the list's
 * presentation status and the product cards.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.bridge.MallShopFilterSortBarState

data class MallShopProductListPageUiState(
    val tab: IMallService.ShopTab,
    val filterSortBar: MallShopFilterSortBarState,
    val productListState: MallShopProductListPresentationState,
    val products: List<MallShopProductCardState>,
)
