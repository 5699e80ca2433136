/*
 * Shows a collection, award or ranking page whose content follows the page view model's uiState,
 * and the title bar stays visible in every state. On success, one pager page is created per
 * collection, and each page gets its own RankListViewModel keyed by the collection's entityId. The
 * tab row and the pager both report the chosen index through viewModel::switchTab. A tap launches
 * selectAndScrollToTab, and a swipe is reported through the settledPage collector. Each list page
 * first calls init, then either applies the overview's first page or loads its own data, and asks
 * for more items while it is scrolled.
 */
package com.solnodex.symphony.knowledge.records.rank

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import kotlinx.coroutines.launch

import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionOverviewInfo
import com.solnodex.symphony.widget.compose.CenteredTabRow

/**
 * Collection / award / ranking page: the title bar, a tab per collection when there is more than
 * one, and a pager with one ranked list per collection.
 */
@Composable
fun RecordsRankCollectionScreen(viewModel: RecordsRankCollectionViewModel) {
    // The safe cast gives null when the context is not an Activity, and then the back click does
    // nothing.
    val activity = LocalContext.current as? Activity
    val uiState by viewModel.uiState.collectAsState()
    val collectionList by viewModel.collectionList.collectAsState()
    val currentTabIndex by viewModel.currentTabIndex.collectAsState()
    // currentCollection can be null, for example before any data arrives, and then the title is an
    // empty string.
    val currentCollection by viewModel.currentCollection.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColor.colorF7F7F7)
            .navigationBarsPadding()
    ) {
        DynaTitleBar(
            title = currentCollection?.properTitle.orEmpty(),
            onBackClick = { activity?.finish() }
        )
        Box(modifier = Modifier.fillMaxSize()) {
            // Binding uiState to a local lets the branches smart-cast it and read state.message,
            // which a delegated property does not allow.
            when (val state = uiState) {
                is RecordsRankCollectionViewModel.UiState.Loading -> {
                    PageStateContent(state = PageState.Loading(PageStateStyle()))
                }

                is RecordsRankCollectionViewModel.UiState.Error -> {
                    // Retry goes back to the page view model and not to a list view model.
                    PageStateContent(
                        state = PageState.Error(
                            message = state.message,
                            action = PageAction.retry { viewModel.retry() },
                            style = PageStateStyle()
                        )
                    )
                }

                is RecordsRankCollectionViewModel.UiState.Success -> {
                    // collectionList and currentTabIndex are collected in every state, but they
                    // are used only here.
                    RankCollectionPager(viewModel, collectionList, currentTabIndex)
                }
            }
        }
    }
}

@Composable
private fun RankCollectionPager(
    viewModel: RecordsRankCollectionViewModel,
    collectionList: List<CollectionOverviewInfo>,
    currentTabIndex: Int,
) {
    // initialPage is read only when the pager state is first created. The page count lambda reads
    // collectionList.size each time, so an empty list gives no pages.
    val pagerState = rememberPagerState(initialPage = currentTabIndex) { collectionList.size }
    // This scope is tied to the composition, so a tab scroll that is still running is cancelled
    // when the pager leaves.
    val scope = rememberCoroutineScope()
    // A swipe reports the settled page as the new tab; the tab's own index is not reported again.
    LaunchedEffect(pagerState, currentTabIndex) {
        // snapshotFlow emits the settled page when collection starts and then on each change. The
        // effect restarts when currentTabIndex changes, so the collector always holds the current
        // index.
        snapshotFlow { pagerState.settledPage }
            .collect(RecordsRankTabSelectionCollector(currentTabIndex, viewModel::switchTab))
    }
    Column(modifier = Modifier.fillMaxSize()) {
        // With zero or one collection no tab row is drawn, and only the pager shows.
        if (collectionList.size > 1) {
            CenteredTabRow(
                tabs = collectionList,
                selectedIndex = currentTabIndex,
                onTabSelected = { index ->
                    scope.launch { selectAndScrollToTab(viewModel::switchTab, index, pagerState) }
                },
                tabTitle = { it.properTitle },
                itemKey = { it.entityId },
            )
        }
        // Keying pages by entityId keeps each page's state with its collection rather than with
        // its position.
        HorizontalPager(
            state = pagerState,
            key = { collectionList[it].entityId },
            modifier = Modifier.fillMaxSize()
        ) { page ->
            RankListPage(collectionList[page], viewModel)
        }
    }
}

@Composable
private fun RankListPage(info: CollectionOverviewInfo, pageViewModel: RecordsRankCollectionViewModel) {
    // The key gives every collection its own view model instance, and the same entityId gets the
    // same instance back.
    val listViewModel: RankListViewModel = hiltViewModel(key = "rank_list_${info.entityId}")
    val uiState by listViewModel.uiState.collectAsState()
    val items by listViewModel.listItems.collectAsState()
    val singleTabInitialPage by pageViewModel.singleTabInitialPage.collectAsState()

    // Runs when the page enters composition and again when entityId changes. Because the view
    // model can outlive the page, these calls can reach an instance that was already set up.
    LaunchedEffect(info.entityId) {
        // init runs before any load, so the list view model already knows the entity and the page
        // kind when data is requested.
        listViewModel.init(info.entityId, pageViewModel.isAwardPage(), pageViewModel.isRankPage())
        // A single-list page already holds its first page from the overview request.
        val initialPage = singleTabInitialPage
        // A multi-tab page, or a single-tab page that has no overview data yet, loads its list on
        // its own.
        if (pageViewModel.isSingleTabPage() && initialPage != null) {
            listViewModel.applyInitialPage(initialPage, pageViewModel)
        } else {
            listViewModel.loadInitialData(pageViewModel)
        }
    }

    // Initial and Loading both show the same loading page.
    when (val state = uiState) {
        is RankListViewModel.UiState.Initial, is RankListViewModel.UiState.Loading -> {
            PageStateContent(state = PageState.Loading(PageStateStyle()))
        }

        is RankListViewModel.UiState.Error -> {
            PageStateContent(
                state = PageState.Error(
                    message = state.message,
                    action = PageAction.retry { listViewModel.refresh(pageViewModel) },
                    style = PageStateStyle()
                )
            )
        }

        is RankListViewModel.UiState.Empty -> {
            // The empty page offers no retry, unlike the error page.
            PageStateContent(state = PageState.Empty())
        }

        is RankListViewModel.UiState.Success -> {
            LazyColumn(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                // An item with a null entityId is keyed by its index, so keys remain available
                // even without an id.
                itemsIndexed(items, key = { index, entity -> entity.entityId ?: index }) { index, entity ->
                    if (listViewModel.shouldLoadMore(index)) {
                        // The effect runs once for each index that enters composition while
                        // shouldLoadMore is true for it.
                        LaunchedEffect(index) { loadMoreRankRecords(listViewModel) }
                    }
                    // Award items take no click or toggle handlers, and only ranking items report
                    // clicks.
                    if (pageViewModel.isAwardPage()) {
                        AwardListItem(entity)
                    } else {
                        // In onToggle the wish click is tracked before toggleWantList, so the
                        // event is sent before the entry's want state is changed.
                        RankListItem(
                            entity = entity,
                            onClick = { listViewModel.trackHotRankItemClick(entity, info.properTitle) },
                            onToggle = {
                                listViewModel.trackHotRankWishClick(entity, info.properTitle)
                                listViewModel.toggleWantList(entity)
                            }
                        )
                    }
                }
            }
        }
    }
}
