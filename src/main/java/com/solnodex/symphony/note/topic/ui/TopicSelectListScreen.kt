/*
 * Renders the topic picker: a title bar above an area that shows loading, empty, error with retry,
 * or a scrollable topic list. The view model's uiState picks the page state, and a Success value
 * supplies the list and whether more pages exist. One effect loads initial data on entry, and
 * another watches the shared LazyListState through isNearEnd and passes changes to
 * TopicSelectListLoadMoreCollector. Tapping a row forwards its non-null TopicData to onTopicClick.
 */
package com.solnodex.symphony.note.topic.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.compose.PageStateLayout
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicData
import com.solnodex.symphony.note.topic.TopicListUIState
import com.solnodex.symphony.note.topic.TopicSelectListViewModel
import com.solnodex.symphony.widget.SmartRefreshOverscrollContainer

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * 话题列表项 Composable
 */
@Composable
private fun TopicSelectListItem(
    data: TopicData?,
    onClick: (TopicData?) -> Unit
) {
    // Each row is a fixed 48dp strip with a marker icon, then the title, which takes all leftover
    // width and is cut to one line, then the participant count; the whole row is clickable through
    // the debounced modifier.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp) // 固定高度为48dp
            .padding(horizontal = 28.dp) // 上下无内边距，仅左右28dp
            .onClickWithDebounceFix(enable = true) { onClick(data) }, // 添加点击事件
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧图标
        Icon(
            painter = painterResource(id = R.drawable.ic_topic_marker),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = DynaColors.brand2
        )

        Spacer(modifier = Modifier.width(2.dp))

        // 话题标题
        Text(
            text = data?.topicTitle.orEmpty(),
            modifier = Modifier.weight(1f),
            style = DynaTextStyles.titleSmall.composeStyle,
            color = DynaColors.brand2,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // 描述文字 (副标题) + 左侧padding 12dp
        Text(
            modifier = Modifier.padding(start = 12.dp),
            text = stringResource(
                R.string.topic_participate,
                data?.relateUserNum.toFormattedNumberString()
            ),
            style = DynaTextStyles.bodyMedium.composeStyle,
            color = DynaColors.quaternary
        )
    }
}



/**
 * 检测是否接近列表末尾（提前16个item开始加载）
 *
 * 加载时机：即将看到最后16个item时提前加载下一页
 */
private fun isNearEnd(listState: LazyListState): Boolean {
    val layoutInfo = listState.layoutInfo
    val total = layoutInfo.totalItemsCount
    // end is the one-based position of the last visible item, so it compares directly with
    // totalItemsCount; with nothing visible it falls back to 1 and start falls back to 0.
    val end = (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) + 1
    val start = layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0
    // Example: with 50 items and last visible index 35, end is 36 and 36 > 50 - 16 = 34, so this
    // returns true; with 10 items any visible row gives end > -6, so a short list counts as near
    // the end at once, while an empty list fails total > 0.
    val loadOffset = 16

    // 如果 end 已经接近或超过总数（提前 loadOffset 开始加载）
    return end > total - loadOffset
            && end >= 0
            && total > 0
            && end > start
}

/**
 * 话题列表页面
 * 用于选择"添加话题"功能
 */
@Composable
fun TopicSelectListScreen(
    viewModel: TopicSelectListViewModel,
    onTopicClick: (TopicData) -> Unit
) {
    // Collected as Compose state, so every new uiState emission recomposes the screen and re-runs
    // the when below.
    val uiState by viewModel.uiState.collectAsState()
    // Shared by the LazyColumn and the near-end effect, so scrolling the list is what feeds
    // isNearEnd.
    val listState = rememberLazyListState()

    // 监听滚动到底部，触发加载更多
    LaunchedEffect(listState) {
        // snapshotFlow re-evaluates isNearEnd whenever the layout info it reads changes, and
        // distinctUntilChanged passes on only flips, so the collector gets one true per entry into
        // the last 16 items rather than one per frame; after a page is appended the total grows,
        // the value can fall back to false, and the next approach fires again.
        snapshotFlow { isNearEnd(listState) }
            .distinctUntilChanged()
            .collect(TopicSelectListLoadMoreCollector(viewModel))
    }

    // 初始化时加载数据
    LaunchedEffect(Unit) {
        // Keyed on Unit, so initializeData runs once when the screen enters composition, not on
        // each recomposition.
        viewModel.initializeData()
    }
    
    Scaffold(
        containerColor = DynaColors.surfaceBg
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                  bottom = paddingValues.calculateBottomPadding()
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
        // 标题栏
        DynaTitleBar(
            title = stringResource(R.string.add_topic)
        )

            // 统一状态展示
            val state = when (val current = uiState) {
                is TopicListUIState.Loading -> PageState.Loading()
                is TopicListUIState.Empty -> PageState.Empty(message = "暂无话题")
                is TopicListUIState.Error -> PageState.Error(
                    message = current.message ?: stringResource(R.string.data_error),
                    action = PageAction.retry { viewModel.refresh() }
                )
                is TopicListUIState.Success -> PageState.Content
            }

            // The content block casts uiState to Success, relying on the when above mapping only
            // Success to PageState.Content.
            PageStateLayout(
                state = state,
                modifier = Modifier.weight(1f)
            ) {
                // 内容仅在成功状态下展示
                val success = uiState as TopicListUIState.Success
                val data = success.data
                val hasMore = success.hasMore

                // 下拉刷新容器
                SmartRefreshOverscrollContainer(
                    Modifier
                        .fillMaxSize()
                        .padding(top = 8.dp)
                ) { contentModifier ->
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize().then(contentModifier),
                        overscrollEffect = null
                    ) {
                        // A null list yields zero rows.
                        items(data?.size ?: 0) { index ->
                            val topic = data?.get(index)
                            // Remembered per onTopicClick so rows keep the same callback across
                            // recompositions; it drops null entries because the row passes
                            // TopicData? while the screen callback needs a non-null topic.
                            val handleClick = remember<(TopicData?) -> Unit>(onTopicClick) {
                                { clicked: TopicData? ->
                                    clicked?.let { onTopicClick(it) }
                                }
                            }
                            TopicSelectListItem(
                                data =topic,
                                onClick = handleClick
                            )
                        }

                        // The end-of-list footer appears only when no further pages exist and at
                        // least one topic is shown, so an empty list or one still paging gets
                        // none.
                        if (!hasMore && !data.isNullOrEmpty()) {
                            item { noMoreDataFooter() }
                        }
                    }
                }
            }
        }
    }
}
