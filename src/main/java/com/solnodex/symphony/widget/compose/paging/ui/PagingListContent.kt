/*
 * Renders a paged list driven by a BasePagingViewModel and a ComposePagingConfig. It collects the
 * paging items and the model's state flows, and keeps a pull-to-refresh indicator in step with the
 * refresh load state. It then picks a loading, error, empty or list view. A non-NONE debugState on
 * the model overrides the real load state. The list branch can wrap content in SwipeRefreshLayout
 * and hands off by config.layoutType. scrollToTopRequest is a counter bumped by both effects and
 * passed down, so layouts can react to each change.
 */
package com.solnodex.symphony.widget.compose.paging.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.solnodex.common.ui.R
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.config.ComposeRefreshHeaderStyle
import com.solnodex.symphony.widget.compose.paging.config.PagingLayoutType
import com.solnodex.symphony.widget.compose.paging.viewmodel.BasePagingViewModel
import com.solnodex.symphony.widget.compose.paging.viewmodel.PagingDebugState
import com.solnodex.symphony.widget.refresh.SwipeRefreshLayout
import com.solnodex.symphony.widget.refresh.SwipeRefreshStyle
import com.solnodex.symphony.widget.refresh.header.ClassicRefreshHeader
import kotlinx.coroutines.delay
import java.io.IOException

/**
 * Compose Paging 列表主体：根据 ViewModel 状态与 ComposePagingConfig 选择空/加载/错误/调试/刷新/布局的展示方式。
 */
@Composable
fun <T : Any> PagingListContent(
    model: BasePagingViewModel<T>,
    config: ComposePagingConfig,
    content: @Composable (position: Int, item: T) -> Unit,
    emptyContent: @Composable () -> Unit,
    errorContent: @Composable (errorMsg: String, retry: () -> Unit) -> Unit,
    loadingContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    emptyAlignment: Alignment = Alignment.Center
) {
    // Both the refresh effect and the branch choice below read loadState.refresh and itemCount
    // from these items.
    val items = model.pagingDataFlow.collectAsLazyPagingItems()
    val updateMap by model.updateMap.collectAsState()
    val forceRefreshPageState by model.forceRefreshPageState.collectAsState()
    var isRefreshing by remember { mutableStateOf(false) }
    // 记录刷新开始时间（用于确保最小显示时长）
    val refreshStartTime = remember { longArrayOf(0L) }
    // Only changes to this counter matter, not its value. Each increment is one request to scroll
    // back to the top.
    var scrollToTopRequest by remember { mutableStateOf(0) }

    // Keyed on model, so the collector restarts if a different model is passed. Each scrollToTop
    // emission bumps the counter.
    LaunchedEffect(model) {
        model.scrollToTop.collect { scrollToTopRequest++ }
    }

    // 监听刷新状态，控制 SwipeRefreshLayout 的刷新状态
    LaunchedEffect(items.loadState.refresh, items.itemCount) {
        // LoadState.Loading, Error and NotLoading are mutually exclusive, so at most one of the
        // first two flags is true.
        val isRefreshingState = items.loadState.refresh is LoadState.Loading
        val isError = items.loadState.refresh is LoadState.Error
        val hasItems = items.itemCount > 0
        
        // 加载结束且未出错时清除强制刷新状态
        if (forceRefreshPageState && !isRefreshingState && !isError) {
            model.clearForceRefreshPageState()
        }
        
        // 刷新开始时，记录开始时间并设置刷新状态
        if (isRefreshingState && hasItems && !isRefreshing) {
            // Writing into the array is not observed by Compose, so storing the start time causes
            // no recomposition.
            refreshStartTime[0] = System.currentTimeMillis()
            isRefreshing = true
        } else if (!isRefreshingState && isRefreshing) {
            // 刷新完成或失败，检查最小显示时长
            val elapsed = System.currentTimeMillis() - refreshStartTime[0]
            val minDuration = 500L
            // For example, if a refresh ends 200 ms after it started, the effect waits another 300
            // ms before hiding the indicator. If the keys change during the delay, the effect
            // restarts and checks again.
            if (elapsed < minDuration) {
                delay(minDuration - elapsed)
            }
            isRefreshing = false
            // A failed refresh with no items is shown by the full-screen error branch, so the
            // toast covers only the case where old data stays visible.
            if (isError && hasItems) {
                // 刷新失败且有历史数据：显示错误提示
                DynaToast.show(R.string.common_ui_data_error)
            } else if (config.scrollToTopOnRefresh && hasItems) {
                // 刷新成功且需要回到顶部
                scrollToTopRequest++
            }
        }
    }

    // Debug states show the status views regardless of the real paging state.
    when (model.debugState) {
        PagingDebugState.LOADING -> StatusContainer(modifier, emptyAlignment) { loadingContent() }
        PagingDebugState.ERROR -> StatusContainer(modifier, emptyAlignment) {
            // The retry callback is a remembered no-op.
            errorContent("调试模式：模拟错误状态", remember { {} })
        }
        PagingDebugState.EMPTY -> StatusContainer(modifier, emptyAlignment) { emptyContent() }
        PagingDebugState.NONE -> {
            when {
                // A forced page refresh shows the full-screen loading view even when items exist.
                items.loadState.refresh is LoadState.Loading && (items.itemCount == 0 || forceRefreshPageState) -> {
                    StatusContainer(modifier, emptyAlignment) { loadingContent() }
                }
                items.loadState.refresh is LoadState.Error && (items.itemCount == 0 || forceRefreshPageState) -> {
                    // The cast holds because the branch condition just checked for
                    // LoadState.Error.
                    val error = (items.loadState.refresh as LoadState.Error).error
                    StatusContainer(modifier, emptyAlignment) {
                        // An IOException always maps to the generic data-error text. Other errors
                        // use their own message, falling back to the same text when it is null.
                        val errorMsg = when (error) {
                            is IOException -> stringResource(R.string.common_ui_data_error)
                            else -> error.message ?: stringResource(R.string.common_ui_data_error)
                        }
                        // Remembered per items instance, so errorContent gets a stable retry
                        // lambda.
                        errorContent(errorMsg, remember(items) { { items.retry() } })
                    }
                }
                // The empty view appears only once refresh is NotLoading. This keeps it from
                // flashing while the first load is still pending.
                items.itemCount == 0 && items.loadState.refresh is LoadState.NotLoading -> {
                    StatusContainer(modifier, emptyAlignment) { emptyContent() }
                }
                else -> {
                    // Only enableRefresh chooses between the pull-to-refresh wrapper and the bare
                    // layout.
                    if (config.enableRefresh) {
                        // 使用 SwipeRefreshLayout 包装，支持下拉刷新手势
                        SwipeRefreshLayout(
                            isRefreshing = isRefreshing,
                            onRefresh = { items.refresh() },
                            modifier = modifier.fillMaxSize(),
                            style = SwipeRefreshStyle.Translate,
                            true,
                            1.0f,
                            2.5f,
                            indicator = { state ->
                                config.refreshHeader?.invoke(state) ?: when (config.refreshHeaderStyle) {
                                    // A custom refreshHeader from config takes precedence.
                                    // Otherwise refreshHeaderStyle picks the built-in header.
                                    ComposeRefreshHeaderStyle.Classic -> ClassicRefreshHeader(state)
                                }
                            },
                            content = {
                                PagingListByLayoutType(items, updateMap, config, content, scrollToTopRequest, getItemKey = model.getItemKey)
                            }
                        )
                    } else {
                        // Here the caller's modifier goes straight to the layout. In the refresh
                        // branch it sizes the SwipeRefreshLayout instead.
                        PagingListByLayoutType(items, updateMap, config, content, scrollToTopRequest, modifier, model.getItemKey)
                    }
                }
            }
        }
    }
}

/**
 * Wraps status views in a single-item LazyColumn whose item fills the parent, placing content by
 * emptyAlignment.
 */
@Composable
private fun StatusContainer(
    modifier: Modifier = Modifier,
    emptyAlignment: Alignment = Alignment.Center,
    content: @Composable () -> Unit
) {
    LazyColumn(modifier = modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
        item { Box(modifier = Modifier.fillParentMaxSize(), contentAlignment = emptyAlignment) { content() } }
    }
}

@Composable
private fun <T : Any> PagingListByLayoutType(
    items: LazyPagingItems<T>,
    updateMap: Map<Int, T>,
    config: ComposePagingConfig,
    content: @Composable (position: Int, item: T) -> Unit,
    scrollToTopRequest: Int,
    modifier: Modifier = Modifier,
    getItemKey: ((T) -> Any)?
) {
    // Each layout type carries its own list, grid or staggered-grid state object, which is passed
    // with the scroll request counter.
    when (val layoutType = config.layoutType) {
        is PagingLayoutType.VerticalList -> VerticalListContent(items, updateMap, config, content, getItemKey, modifier, layoutType.lazyListState, scrollToTopRequest)
        is PagingLayoutType.Grid -> GridContent(items, updateMap, config, layoutType.gridColumns, content, getItemKey, modifier, layoutType.lazyGridState, scrollToTopRequest)
        is PagingLayoutType.StaggeredGrid -> StaggeredGridContent(items, updateMap, config, layoutType.gridColumns, content, getItemKey, modifier, layoutType.lazyStaggeredGridState, scrollToTopRequest)
    }
}
