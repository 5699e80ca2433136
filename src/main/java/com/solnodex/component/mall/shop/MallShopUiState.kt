/*
 * Holds one immutable snapshot of what the mall shop screen shows: shop data, page and
 * product-list presentation, product cards, sort and filter choices, busy and error flags, and
 * pending dialogs, messages or navigation.
 */
package com.solnodex.component.mall.shop

import com.solnodex.component.mall.api.data.MallShopSnapshot
import com.solnodex.component.mall.bridge.MallShopFilterSortBarState
import com.solnodex.component.mall.bridge.MallShopFilterState
import com.solnodex.component.mall.bridge.MallShopSortMode

/**
 * Eight fields have no default and must be given on each construction. copy() changes single
 * fields and keeps the rest. The four nullable fields at the end default to null, so a fresh state
 * carries no delete confirmation, price-drop prompt, message or navigation.
 */
data class MallShopUiState(
    val title: String,
    val source: String?,
    val snapshot: MallShopSnapshot,
    val pageState: MallShopPagePresentationState,
    val ownerSummaryText: String,
    val products: List<MallShopProductCardState>,
    val sortMode: MallShopSortMode = MallShopSortMode.DEFAULT,
    val filterState: MallShopFilterState = MallShopFilterState(),
    val filterSortBar: MallShopFilterSortBarState,
    val productListState: MallShopProductListPresentationState,
    val productListPages: List<MallShopProductListPageUiState> = emptyList(),
    val filterOptions: MallShopFilterOptions = MallShopFilterOptions.empty(),
    val tabsSelectable: Boolean = false,
    val isLoading: Boolean = false,
    val actionInFlight: Boolean = false,
    val errorMessage: String? = null,
    val emptyStateText: String = "暂无匹配商品",
    val blockedReasonText: String = "店铺暂不可访问",
    val showPublishAction: Boolean = false,
    val publishActionTitle: String = "发布唱片售卖",
    val deleteConfirmation: MallShopDeleteConfirmationUiState? = null,
    val priceDropPrompt: MallShopPriceDropPromptUiState? = null,
    val message: String? = null,
    val navigation: MallShopNavigation? = null
)
