/*
 * Renders a paged note list with Compose and Paging, using the wrapper returned by
 * collectAsNotePagingItems. NotePagingListScreen shows a full-screen loading, error or empty
 * state, or the list, based on the refresh load state and a possibly filtered item count. Several
 * LaunchedEffects turn load-state, item-count and scroll changes into callbacks and track whether
 * the content fills the viewport. They also drive a pull-to-refresh flag that stays on for at
 * least MIN_REFRESH_DURATION_MS. The list sits in an overscroll container, which is wrapped in
 * SwipeRefreshLayout when refresh is enabled, and ends with two footers.
 */
package com.solnodex.symphony.note.feed.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.paging.CombinedLoadStates
import androidx.paging.PagingData
import androidx.paging.compose.collectAsLazyPagingItems
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.functional.ui.common.DynaPullRefreshHeader
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.widget.isContentFullScreen
import com.solnodex.symphony.widget.SmartRefreshOverscrollContainer
import com.solnodex.symphony.widget.refresh.SwipeRefreshLayout
import com.solnodex.symphony.widget.refresh.SwipeRefreshStyle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter

@Composable
fun collectAsNotePagingItems(
    flow: Flow<PagingData<NoteListItem>>,
): NotePagingItems {
    val lazyItems = flow.collectAsLazyPagingItems()
    // Keyed on the LazyPagingItems instance, so the same NotePagingItems wrapper survives
    // recompositions and is rebuilt only when that instance changes.
    return remember(lazyItems) {
        NotePagingItems(lazyItems)
    }
}

@Composable
fun NotePagingListScreen(
    pagingItems: NotePagingItems,
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState(),
    config: NotePagingListConfig = NotePagingListConfig(),
    itemKeyFilter: ((NoteListItem) -> Boolean)? = null,
    itemContent: @Composable (Int, NoteListItem) -> Unit,
    emptyContent: @Composable () -> Unit,
    errorContent: @Composable (Throwable, () -> Unit) -> Unit,
    loadingContent: @Composable () -> Unit,
    forceRefreshErrorAsPageState: Boolean = false,
    onRefresh: (() -> Unit)? = null,
    onLoadStateChanged: ((CombinedLoadStates, Int) -> Unit)? = null,
    onContentFullScreenChanged: ((Boolean) -> Unit)? = null,
    /** 加载结果变化时回调当前已加载的 item 列表 */
    onItemsSnapshotChanged: ((List<NoteListItem>) -> Unit)? = null,
    /** 列表停止滚动后回调当前可见 item */
    onVisibleItemsIdle: ((List<NoteListItem>) -> Unit)? = null,
    extraFooter: @Composable (Boolean) -> Unit = {},
) {
    // Mirrors listState.isContentFullScreen() through the effect below, and is passed to both
    // footers.
    var isContentFullScreen by remember { mutableStateOf(false) }
    // Set true only by the refresh effect when a refresh starts while items already exist, so a
    // first load shows loadingContent instead of the refresh header.
    var isRefreshing by remember { mutableStateOf(false) }
    // A plain array slot holds the refresh start time without being Compose state, so writing it
    // triggers no recomposition.
    val refreshStartTimeRef = remember { longArrayOf(0L) }
    // With a filter, only loaded items that match it are counted. For example, 5 loaded items with
    // 0 matches give 0, so a finished refresh shows emptyContent even though 5 items exist.
    val contentItemCount by remember(pagingItems, itemKeyFilter) {
        derivedStateOf {
            itemKeyFilter?.let { filter -> pagingItems.loadedItems.count(filter) } ?: pagingItems.itemCount
        }
    }
    // Restarts whenever either key changes, so the callback sees each new load state or filtered
    // count.
    LaunchedEffect(pagingItems.loadState, contentItemCount) {
        onLoadStateChanged?.invoke(pagingItems.loadState, contentItemCount)
    }
    // Keyed on count and on the refresh and append states, so a snapshot is reported after each
    // page or refresh transition, but not when the content changes at the same count.
    LaunchedEffect(pagingItems.itemCount, pagingItems.loadState.refresh, pagingItems.loadState.append) {
        onItemsSnapshotChanged?.invoke(pagingItems.loadedItems)
    }
    // Restarting on itemCount restarts the collection, which re-emits the current full-screen
    // value even if it is unchanged.
    LaunchedEffect(pagingItems.itemCount) {
        snapshotFlow { listState.isContentFullScreen() }
            .distinctUntilChanged()
            .collect { fullScreen ->
                isContentFullScreen = fullScreen
                onContentFullScreenChanged?.invoke(fullScreen)
            }
    }
    // The first snapshot emitted is usually false (not scrolling), so this also reports the
    // visible items once at launch, then again each time scrolling stops.
    LaunchedEffect(listState, onVisibleItemsIdle) {
        if (onVisibleItemsIdle == null) return@LaunchedEffect
        snapshotFlow { listState.isScrollInProgress }
            .distinctUntilChanged()
            .filter { !it }
            .collect {
                // Visible indices outside 0 until itemCount, such as the two footer items, are
                // dropped, and so are null peek results.
                onVisibleItemsIdle.invoke(listState.layoutInfo.visibleItemsInfo.mapNotNull { item ->
                    if (item.index in 0 until pagingItems.itemCount) pagingItems.peek(item.index) else null
                })
            }
    }
    // refresh 处于 NotLoading 且列表有数据后，延迟通知当前可见 item
    LaunchedEffect(pagingItems.loadState.refresh, pagingItems.itemCount, onVisibleItemsIdle) {
        if (onVisibleItemsIdle == null) return@LaunchedEffect
        if (pagingItems.loadState.refresh !is androidx.paging.LoadState.NotLoading) return@LaunchedEffect
        if (pagingItems.itemCount <= 0) return@LaunchedEffect
        // If refresh state, count or callback changes during this wait, the effect is cancelled,
        // so only a state that stayed settled for the delay is reported.
        kotlinx.coroutines.delay(VISIBLE_ITEMS_NOTIFY_DELAY_MS)
        onVisibleItemsIdle.invoke(
            listState.layoutInfo.visibleItemsInfo.mapNotNull { item ->
                if (item.index in 0 until pagingItems.itemCount) pagingItems.peek(item.index) else null
            },
        )
    }

    LaunchedEffect(pagingItems.loadState.refresh, pagingItems.itemCount) {
        val refreshLoadState = pagingItems.loadState.refresh
        // Decides both cases on each change: starting the refresh flag when a Loading refresh
        // begins with items present, and ending it once refresh is no longer Loading.
        val isRefreshTriggered = refreshLoadState is androidx.paging.LoadState.Loading
        val isRefreshFailed = refreshLoadState is androidx.paging.LoadState.Error
        val hasItems = pagingItems.itemCount > 0
        //  刷新触发：有旧数据 + 刷新状态为 Loading + 未标记刷新中
        if (isRefreshTriggered && hasItems && !isRefreshing) {
            // Recorded so the end branch can keep the header visible for the minimum duration.
            refreshStartTimeRef[0] = System.currentTimeMillis()
            isRefreshing = true
        } else if (!isRefreshTriggered && isRefreshing) {
            // 刷新结束：Paging状态变为Success/Error  弹Toast+隐藏刷新头
            val elapsedTime = System.currentTimeMillis() - refreshStartTimeRef[0]
            // Example: a refresh that ends 180 ms after it started gives 500 − 180 = 320 ms of
            // extra wait. One that took 700 ms gives a negative value, so there is no wait.
            val remainingTime = MIN_REFRESH_DURATION_MS - elapsedTime
            if (remainingTime > 0) {
                delay(remainingTime)
            }
            // If the keys change during the delay, the effect restarts before this line. While
            // isRefreshing is still true, the next run repeats the end branch.
            isRefreshing = false

            // The toast is shown only for a failed refresh that leaves old items on screen and is
            // not shown as a page state. hasItems is read when the effect starts, not after the
            // delay.
            if (isRefreshFailed && hasItems && !forceRefreshErrorAsPageState) {
                DynaToast.show(R.string.data_error)
            }
        }
    }

    NotePagingLoadStateContent(
        state = pagingItems.loadState.refresh,
        itemCount = contentItemCount,
        modifier = modifier,
        forcePageState = forceRefreshErrorAsPageState,
        notLoadingContent = emptyContent,
        errorContent = { e ->
            errorContent(e, remember(pagingItems) { pagingItems::retry })
        },
        loadingContent = loadingContent,
        mainContent = {
            val listContent: @Composable () -> Unit = {
                SmartRefreshOverscrollContainer(
                    modifier = Modifier.fillMaxSize(),
                    enableTopOverscroll = !config.enableRefresh,
                ) { overscrollModifier ->
                    LazyColumn(
                        modifier = Modifier.fillMaxSize().then(overscrollModifier),
                        state = listState,
                        contentPadding = config.contentPadding,
                        verticalArrangement = Arrangement.spacedBy(config.itemSpacing),
                        overscrollEffect = null,
                    ) {
                        // Key and contentType use peek, and null slots fall back to an index-based
                        // key and the Placeholder type. The item body reads through get.
                        items(
                            count = pagingItems.itemCount,
                            key = { index -> pagingItems.peek(index)?.stableKey ?: "placeholder:$index" },
                            contentType = { index ->
                                pagingItems.peek(index)?.contentType ?: NoteListItemContentType.Placeholder
                            },
                        ) { index ->
                            val item = pagingItems.get(index)
                            // A null item renders nothing, so its slot takes no space.
                            if (item != null) {
                                itemContent(index, item)
                            }
                        }
                        // Fixed keys keep the two footers after every note item and stop their
                        // keys from clashing with item keys.
                        item(key = "note-list-extra-footer") {
                            extraFooter(isContentFullScreen)
                        }
                        item(key = "note-list-footer") {
                            NotePagingFooter(
                                loadState = pagingItems.loadState.append,
                                showNoMoreTips = config.showNoMore,
                                hasBottomBar = config.hasBar,
                                smallMargin = config.smallMargin,
                                isContentFullScreen = isContentFullScreen,
                            )
                        }
                    }
                }
            }
            if (config.enableRefresh) {
                // A caller-supplied onRefresh replaces pagingItems.refresh(). The header's state
                // comes from isRefreshing, which only the refresh effect changes.
                SwipeRefreshLayout(
                    isRefreshing,
                    { if (onRefresh != null) onRefresh() else pagingItems.refresh() },
                    Modifier.fillMaxSize(),
                    SwipeRefreshStyle.Translate,
                    true,
                    1.0f,
                    2.5f,
                    indicator = { swipeRefreshState ->
                        DynaPullRefreshHeader(
                            swipeRefreshState.indicatorOffset,
                            swipeRefreshState.refreshTrigger,
                            swipeRefreshState.isRefreshing,
                            useRandomAnimation = config.refreshUseRandomAnimation,
                        )
                    },
                    indicatorPadding = config.refreshIndicatorOffset,
                ) {
                    listContent()
                }
            } else {
                listContent()
            }
        }
    )

}

@Composable
private fun NotePagingLoadStateContent(
    state: androidx.paging.LoadState,
    itemCount: Int,
    modifier: Modifier,
    forcePageState: Boolean,
    notLoadingContent: @Composable () -> Unit,
    errorContent: @Composable (Throwable) -> Unit,
    loadingContent: @Composable () -> Unit,
    mainContent: @Composable () -> Unit
) {
    // Order matters: Loading and Error are checked before empty. With 10 items and a Loading
    // refresh, forcePageState true shows the loading page, while false keeps the list and its
    // refresh header.
    when {
        state is androidx.paging.LoadState.Loading && (itemCount == 0 || forcePageState) -> {
            // 首屏LoadState=Loading  全屏占位
            StatusContainer(modifier = modifier) {
                loadingContent()
            }
        }
        state is androidx.paging.LoadState.Error && (itemCount == 0 || forcePageState) -> {
            StatusContainer(modifier = modifier) {
                // The Error branch's smart cast gives the Throwable, and the wrapper passed in
                // from the screen adds the retry action.
                errorContent(state.error)
            }
        }
        // 列表完全为空（无数据且加载完成）
        itemCount == 0 && state is androidx.paging.LoadState.NotLoading -> {
            StatusContainer(modifier = modifier) {
                notLoadingContent()
            }
        }
        // 正常渲染：有数据
        else -> {
            mainContent()
        }
    }
}

@Composable
private fun StatusContainer(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // A single item sized with fillParentMaxSize fills the viewport and centres the status content
    // in it.
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            Box(
                modifier = Modifier.fillParentMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                content()
            }
        }
    }
}

@Composable
private fun NotePagingFooter(
    loadState: androidx.paging.LoadState,
    showNoMoreTips: Boolean,
    hasBottomBar: Boolean,
    smallMargin: Boolean,
    isContentFullScreen: Boolean,
) {
    // This when has one branch, so nothing is drawn unless pagination has ended, the tip is
    // enabled and the content fills the viewport. Short lists never show the tip.
    when {
            loadState is androidx.paging.LoadState.NotLoading &&
                    loadState.endOfPaginationReached &&
                    showNoMoreTips &&
                    isContentFullScreen -> {
            // Top padding is 20 dp with smallMargin and 28 dp otherwise. Bottom padding is 20 dp
            // with a bottom bar and 40 dp without.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = if (smallMargin) 20.dp else 28.dp,
                        bottom = if (hasBottomBar) 20.dp else 40.dp,
                    )
                    .height(40.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = stringResource(R.string.no_more_data),
                    color = DynaColors.quaternary,
                    style = DynaTextStyles.bodySmall.composeStyle
                )
            }
        }
    }
}

/**
 * Maps each NoteListItem subtype to a lazy-list content type so slots are reused only between
 * items of the same kind. The two objects are matched by equality and the rest by type.
 */
private val NoteListItem.contentType: NoteListItemContentType
    get() = when (this) {
        is NoteListItem.NoteCard -> NoteListItemContentType.NoteCard
        is NoteListItem.TopicAggregationCard -> NoteListItemContentType.TopicAggregationCard
        is NoteListItem.TopicItem -> NoteListItemContentType.TopicItem
        NoteListItem.FollowEmpty -> NoteListItemContentType.FollowEmpty
        NoteListItem.PublishEntryHeader -> NoteListItemContentType.PublishEntryHeader
        is NoteListItem.UnsupportedItem -> NoteListItemContentType.UnsupportedItem
        is NoteListItem.OfflineCleanupFooter -> NoteListItemContentType.OfflineCleanupFooter
    }

/**
 * Minimum time the refresh header stays shown once a refresh with existing items starts.
 */
private const val MIN_REFRESH_DURATION_MS = 500L
/**
 * Wait after a settled refresh before reading the visible items.
 */
private const val VISIBLE_ITEMS_NOTIFY_DELAY_MS = 100L
