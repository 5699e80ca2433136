/*
 * Draws the shop page from a MallShopUiState and reports every tap upward as a MallShopIntent
 * through dispatch, with no state of its own. The page state picks between a loader, an error with
 * retry, and the content. Inside the content, the product list state picks again. Only the Ready
 * case asks pagingViewModelProvider for the selected tab's paging view model and hands it to
 * PagingScreen, which draws each item as a product card.
 */
package com.solnodex.component.mall.shop

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.component.mall.api.IMallService
import com.solnodex.functional.ui.common.DynaPullRefreshHeader
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.ui.PagingScreen
import com.solnodex.symphony.widget.refresh.SwipeRefreshState

/**
 * The shop page: owner summary, tabs, sort/filter bar and the paged product list of the selected
 * tab. Dialogs, messages and navigation are run by MallShopShellEffects.
 */
@Composable
internal fun MallShopListScreen(
    state: MallShopUiState,
    pagingViewModelProvider: (IMallService.ShopTab) -> MallShopProductsPagingViewModel,
    dispatch: (MallShopIntent) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The title is drawn above every page state, including loading and error.
        Text(text = state.title, modifier = Modifier.padding(16.dp))
        when (val page = state.pageState) {
            MallShopPagePresentationState.Loading -> PageStateContent(PageState.Loading())
            is MallShopPagePresentationState.Error -> {
                Text(text = page.message, modifier = Modifier.padding(16.dp))
                // Retry sends Refresh, the same intent the product list error below uses.
                Button(onClick = { dispatch(MallShopIntent.Refresh) }) { Text("重试") }
            }
            MallShopPagePresentationState.Content -> ShopContent(state, pagingViewModelProvider, dispatch)
        }
    }
}

/**
 * This emits its children straight into the caller's Column, so they stack in the order written
 * here.
 */
@Composable
private fun ShopContent(
    state: MallShopUiState,
    pagingViewModelProvider: (IMallService.ShopTab) -> MallShopProductsPagingViewModel,
    dispatch: (MallShopIntent) -> Unit,
) {
    Text(text = state.ownerSummaryText, modifier = Modifier.padding(horizontal = 16.dp))
    Row {
        // A tab button is disabled when it is already selected or when tabs are not selectable.
        // Tapping the current tab therefore sends no TabSelected.
        state.snapshot.tabs.forEach { tab ->
            TextButton(
                onClick = { dispatch(MallShopIntent.TabSelected(tab.tab)) },
                enabled = state.tabsSelectable && !tab.selected,
            ) { Text(tab.title) }
        }
    }
    // Sort and filter are shown or hidden together by one flag.
    if (state.filterSortBar.visible) {
        Row {
            TextButton(onClick = { dispatch(MallShopIntent.SortClicked) }) { Text(state.filterSortBar.sortLabel) }
            TextButton(onClick = { dispatch(MallShopIntent.FilterClicked) }) { Text(state.filterSortBar.filterLabel) }
        }
    }
    if (state.showPublishAction) {
        Button(onClick = { dispatch(MallShopIntent.PublishFromShopClicked) }) { Text(state.publishActionTitle) }
    }
    // Only Ready calls the provider, with the currently selected tab. Whether the same view model
    // comes back for a tab each time depends on the provider passed in.
    when (val list = state.productListState) {
        MallShopProductListPresentationState.Loading -> PageStateContent(PageState.Loading())
        is MallShopProductListPresentationState.Blocked -> Text(text = list.message, modifier = Modifier.padding(16.dp))
        is MallShopProductListPresentationState.Error -> {
            Text(text = list.message, modifier = Modifier.padding(16.dp))
            Button(onClick = { dispatch(MallShopIntent.Refresh) }) { Text("重试") }
        }
        is MallShopProductListPresentationState.Ready -> PagingScreen(
            viewModel = pagingViewModelProvider(state.snapshot.selectedTab),
            config = mallShopPagingConfig,
            itemContent = { _, card -> ProductCard(card, dispatch) },
            emptyContent = { Text(text = list.emptyText, modifier = Modifier.padding(16.dp)) },
        )
    }
}

@Composable
private fun ProductCard(card: MallShopProductCardState, dispatch: (MallShopIntent) -> Unit) {
    // The whole card dispatches ProductClicked. The action buttons inside it send their own intent
    // carrying the same productId.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { dispatch(MallShopIntent.ProductClicked(card.productId)) }
            .padding(16.dp),
    ) {
        // The cover has a fixed 96dp size and is skipped entirely when coverVisible is false.
        if (card.coverVisible) DynaImageContent(card.coverSource, Modifier.size(96.dp), contentDescription = card.coverContentDescription)
        Text(card.title)
        Text(card.subtitle)
        Text(card.conditionLine)
        Text(card.priceText)
        if (card.purchasePriceVisible) Text(card.purchasePriceDisplayText)
        if (card.metaVisible) Text(card.metaDisplayText)
        if (card.descriptionVisible) Text(card.descriptionDisplayText)
        if (card.primaryReasonTagVisible) Text(card.primaryReasonTagText)
        // Two checks apply: actionsVisible hides the whole row, and each action's own visible flag
        // filters it individually. An action that is visible but not enabled is still drawn, just
        // not tappable.
        if (card.actionsVisible) {
            Row {
                card.actions.filter { it.visible }.forEach { action ->
                    TextButton(
                        onClick = { dispatch(MallShopIntent.ProductActionClicked(card.productId, action.kind)) },
                        enabled = action.enabled,
                    ) { Text(action.label) }
                }
            }
        }
    }
}
