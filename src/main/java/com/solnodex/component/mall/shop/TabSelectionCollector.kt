/*
 * Turns pager page indices into tab-selection intents, comparing each index against the tabs, UI
 * state and snapshot captured at construction.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.IMallService
import com.solnodex.component.mall.api.data.MallShopSnapshot
import com.solnodex.component.mall.api.data.MallShopTabItem
import kotlinx.coroutines.flow.FlowCollector

/**
 * 分页滑动后同步顶部 Tab 选中态，并只在当前 Tab 可点击时触发 Tab 切换。
 */
internal class TabSelectionCollector(
    private val tabs: List<MallShopTabItem>,
    private val uiState: MallShopUiState,
    private val snapshot: MallShopSnapshot,
    private val onIntent: (MallShopIntent) -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // An index outside the list, such as 3 with three tabs, returns without sending an intent.
        val tab: IMallService.ShopTab = tabs.getOrNull(value)?.tab ?: return
        // Skips the already-selected tab, so landing on the current page sends nothing.
        if (uiState.tabsSelectable && tab != snapshot.selectedTab) {
            onIntent(MallShopIntent.TabSelected(tab))
        }
    }
}
