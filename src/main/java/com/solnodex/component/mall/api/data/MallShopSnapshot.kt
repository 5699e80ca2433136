/*
 * Bundles what one shop page shows at once: owner, entry state, selected tab, tab items, product
 * list and the texts for count, empty state and filters.
 */
package com.solnodex.component.mall.api.data

import com.solnodex.component.mall.api.IMallService

data class MallShopSnapshot(
    val ownerUid: String,
    val ownerName: String,
    val entry: MallEntryState,
    val selectedTab: IMallService.ShopTab,
    val tabs: List<MallShopTabItem>,
    val countText: String,
    val latestCoverUrl: String? = null,
    val products: List<MallProductSummary>,
    val emptyText: String? = null,
    val filterTexts: List<String> = emptyList()
) {
    /**
     * Recomputed from tabs on each read, so the titles keep the same order as the tab items.
     */
    val tabTitles: List<String>
        get() = tabs.map(MallShopTabItem::title)
}
