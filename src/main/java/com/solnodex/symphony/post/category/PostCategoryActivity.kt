/*
 * Shows a screen of post categories. The activity asks its view model to load labels, and
 * PostCategoryScreen turns the load state and label list into a loading, error, empty or content
 * page. The content is a scrollable tab row kept in step with a horizontal pager, with one page
 * per label. Each page is a PostCategoryTabScreen with its own view model, keyed by label key,
 * that loads that label's items into a paged vertical list of PostItem cards. Only settled page
 * changes are reported for tracking, and a card click tracks first and then routes through the
 * item's action.
 */
package com.solnodex.symphony.post.category

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.R
import com.solnodex.symphony.player.minibar.MinibarContainer
import dagger.hilt.android.AndroidEntryPoint
import android.view.View
import android.view.ViewParent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.rememberNestedScrollInteropConnection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.titlebar.DynaTitleBarStyle
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.compose.PageStateLayout
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.time.TimeUtils
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.post.PostLabel
import com.solnodex.symphony.compose.utils.DynaAsyncImage
import com.solnodex.symphony.compose.utils.DynaAsyncImageHolderType
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.config.PagingLayoutType
import com.solnodex.symphony.widget.compose.paging.ui.PagingScreen
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PostCategoryActivity : Hilt_PostCategoryActivity(), MinibarContainer {

    companion object {
        /**
         * Builds a plain explicit intent with no extras, so the caller passes nothing in.
         */
        fun start(context: Context) {
            val starter = Intent(context, PostCategoryActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Activity-scoped view model: initData uses this instance, and the same instance is passed
     * down to the Compose tree, so the labels loaded here are the ones the screen collects.
     */
    private val viewModel: PostCategoryViewModel by viewModels()

    override var analyticsPageInfo: AnalyticsPageInfoProperty? =
        AnalyticsPageInfoProperty("专栏聚合详情页")

    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = AnalyticsContentInfoProperty.default

    override val navigationBarColor: Int
        get() = R.color.dyna_surface_bg

    /**
     * Starts the label load whose results PostCategoryScreen collects from uiState and labels.
     */
    override fun initData() {
        viewModel.loadLabels()
    }

    @Composable
    override fun ComposeContent() {
        PostCategoryScreen(viewModel = viewModel)
    }

    /**
     * Each minibar member delegates through a qualified super call, which selects
     * MinibarContainer's implementation by name.
     */
    override fun isShowMinibar() = super<MinibarContainer>.isShowMinibar()

    override fun showMinibar(activity: Activity) {
        super<MinibarContainer>.showMinibar(activity)
    }

    override fun hideMinibar(activity: Activity) {
        super<MinibarContainer>.hideMinibar(activity)
    }
}

/**
 * Shared by the tab row and each tab cell, so every cell fills the row's full height.
 */
private val tabRowHeight = 37.dp

@Composable
private fun PostCategoryScreen(
    viewModel: PostCategoryViewModel
) {
    // Both flows are collected separately, and the screen recomposes when either emits, so the
    // page state depends on both.
    val uiState by viewModel.uiState.collectAsState()
    val categories by viewModel.labels.collectAsState()

    // Success with no labels becomes the empty state, because a pager with zero pages has nothing
    // to show. Error offers a retry that calls loadLabels again.
    val pageState = when (uiState) {
        is PostCategoryViewModel.UiState.Loading -> PageState.Loading()
        is PostCategoryViewModel.UiState.Error -> PageState.Error(
            message = stringResource(R.string.data_error),
            action = PageAction.retry(viewModel::loadLabels)
        )

        is PostCategoryViewModel.UiState.Success -> if (categories.isEmpty()) {
            PageState.Empty(message = "暂无数据")
        } else {
            PageState.Content
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(DynaColors.surfaceBg)
            .navigationBarsPadding()
    ) {
        DynaTitleBar(
            title = "UNHEARD乐刊",
            style = DynaTitleBarStyle.Light
        )

        // weight(1f) gives the state layout all the height left under the title bar.
        PageStateLayout(
            state = pageState,
            modifier = Modifier
                .weight(1f)
        ) {
            // Tab changes are reported with the label's key as the id and its value as the name.
            PostCategoryTabContent(
                labels = categories,
                onTabChanged = { tab ->
                    viewModel.trackTabChanged(
                        tabId = tab.key,
                        tabName = tab.value
                    )
                }
            )
        }
    }
}

/**
 * 主内容组件，包含 PagerState、TabRow 和 HorizontalPager 的初始化
 */
@Composable
private fun PostCategoryTabContent(
    labels: List<PostLabel>,
    onTabChanged: (PostLabel) -> Unit,
) {
    // The pager reads the page-count lambda, so a new labels list changes the count without
    // recreating the state. The pager below keys each page by label key, so page state follows its
    // label when the list changes, and keys must be unique.
    val pagerState = rememberPagerState { labels.size }
    val scope = rememberCoroutineScope()

    // 监听页面切换并回调选中的标签
    LaunchedEffect(pagerState, labels) {
        // Emits a (scrolling, page) pair on every change. Pairs seen during a scroll are filtered
        // out, the settled page is deduplicated, and drop(1) skips the page shown when the effect
        // starts. Example: idle on page 0 yields 0, which is dropped. Swiping to page 1 yields
        // (true,0) and (true,1), both filtered, then (false,1), so labels[1] is reported. A new
        // labels list restarts the effect, and its first page is dropped again.
        snapshotFlow { Pair(pagerState.isScrollInProgress, pagerState.currentPage) }
            .filter { (isScrolling, _) -> !isScrolling }
            .map { (_, currentPage) -> currentPage }
            .distinctUntilChanged()
            .drop(1)
            .collect { pager ->
                val category = labels[pager]
                // Precondition: the settled page is a valid index into the current labels list.
                onTabChanged(category)
            }
    }

    // derivedStateOf limits recomposition here to real page changes. currentPage flips once a
    // swipe passes the midpoint, so the tab highlight can move before the pager settles.
    val currentPage by remember { derivedStateOf { pagerState.currentPage } }

    // The tab row draws into an offscreen compositing layer, so blend-mode drawing inside it, such
    // as drawFadedEdge's DstIn mask, affects only the row's own pixels. Its 18dp inner padding
    // equals drawFadedEdge's start offset. The indicator is a 2dp bar under the selected cell,
    // inset 10dp on each side to match the cell padding, and minTabWidth 0 lets each cell size to
    // its text.
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // scrollState 使用 TabRow 的默认值
        SecondaryScrollableTabRow(
            selectedTabIndex = currentPage,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp, bottom = 4.dp)
                .height(tabRowHeight)
                .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
                .padding(start = 18.dp, end = 18.dp),
            containerColor = DynaColor.transparent,
            contentColor = DynaColor.transparent,
            edgePadding = 0.dp,
            indicator = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .tabIndicatorOffset(currentPage, matchContentSize = false)
                        .height(2.dp)
                        .padding(horizontal = 10.dp)
                        .background(DynaColors.brand1)
                )
            },
            divider = {},
            minTabWidth = 0.dp
        ) {
            // Cells follow list order, so a tab's index equals its pager page. A tap jumps to the
            // page without animation, and the new settled page is then reported through the flow
            // above, just like a swipe.
            labels.forEachIndexed { index, category ->
                Box(
                    modifier = Modifier
                        .height(tabRowHeight)
                        .padding(horizontal = 10.dp)
                        .onClickWithDebounce(enable = true) {
                            // 点击切换到对应页面
                            scope.launch { pagerState.scrollToPage(index) }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // Selection follows currentPage, so the text color and style switch together
                    // with the indicator.
                    val selected = currentPage == index
                    Text(
                        text = category.value,
                        modifier = Modifier,
                        color = if (selected) {
                            DynaColors.primary
                        } else {
                            DynaColors.tertiary
                        },
                        style = if (selected) {
                            DynaTextStyles.tabMediumSelected.composeStyle
                        } else {
                            DynaTextStyles.tabMediumUnselected.composeStyle
                        },
                    )
                }
            }
        }

        // 各标签对应的内容页
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize(),
            key = { page -> labels[page].key },
        ) { page ->
            PostCategoryTabScreen(
                label = labels[page],
            )
        }
    }
}

/**
 * Builds one label's list. When no tabViewModel is passed, it gets a Hilt view model keyed by
 * label key, so each label has its own instance in the current view model store. source switches
 * the padding, alignment and the empty, error and loading styles between the SOURCE_LIKE variant
 * and the default. isTabVisible is passed as enableRefresh, and isLabsPickerVisible enables the
 * parent-refresh handoff.
 */
@Composable
fun PostCategoryTabScreen(
    label: PostLabel,
    isTabVisible: Boolean = true,
    source: String = "",
    pageSize: Int = 28,
    tabViewModel: PostCategoryTabViewModel? = null,
    isLabsPickerVisible: Boolean = false
) {
    val viewModel = tabViewModel ?: hiltViewModel<PostCategoryTabViewModel>(
        key = label.key
    )

    // Reruns setupData only when the label key changes, so a recomposition with the same key does
    // not reload.
    LaunchedEffect(label.key) {
        viewModel.setupData(label.key, source)
    }

    val listState = rememberLazyListState()
    // Runs for as long as this composable stays in composition. collectLatest cancels an
    // unfinished jump when a new scrollToTop signal arrives, and scrollToItem jumps without
    // animation.
    LaunchedEffect(Unit) {
        viewModel.scrollToTop.collectLatest {
            listState.scrollToItem(0)
        }
    }

    val composeView = LocalView.current
    val scrollInteropConnection = rememberNestedScrollInteropConnection(composeView)
    // The interop connection passes this list's nested scroll on to the hosting View system. The
    // parent-refresh connection only reads the deltas and consumes none, so the interop connection
    // still receives all of them. canScrollUp is true whenever the list is off its very top,
    // either past the first item or part-way into it.
    val parentRefreshNestedScrollConnection = rememberParentRefreshNestedScrollConnection(
        composeView,
        enabled = isLabsPickerVisible,
        canScrollUp = {
            listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
        }
    )
    // The 78dp bottom padding and top-centered placement apply only for SOURCE_LIKE.
    PagingScreen(
        viewModel = viewModel,
        config = ComposePagingConfig(
            layoutType = PagingLayoutType.VerticalList(
                lazyListState = listState,
            ),
            enableRefresh = isTabVisible,
            contentPadding = PaddingValues(
                start = pageSize.dp,
                top = 12.dp,
                end = pageSize.dp,
                bottom = 0.dp,
            ),
        ),
        modifier = Modifier
            .padding(top = 8.dp, bottom = if (source == PostCategoryTabViewModel.SOURCE_LIKE) 78.dp else 0.dp)
            .nestedScroll(parentRefreshNestedScrollConnection)
            .nestedScroll(scrollInteropConnection),
        alignment = if (source == PostCategoryTabViewModel.SOURCE_LIKE) Alignment.TopCenter else Alignment.Center,
        itemContent = { index, item ->
            val onItemClick = remember(viewModel, label, item) {
                {
                    // Records tracking only; routing runs afterwards in PostItem's click handler.
                    // Keying remember on viewModel, label and item keeps one stable lambda per
                    // item.
                    viewModel.trackContentClick(label.key, label.value, item)
                }
            }

            PostItem(
                item = item,
                onItemClick = onItemClick,
                modifier = Modifier.fillMaxWidth().height(241.dp).clip(RoundedCornerShape(8.dp)),
                label = label
            )
        },
        emptyContent = {
            val emptyText = if (source == PostCategoryTabViewModel.SOURCE_LIKE) {
                // SOURCE_LIKE gets its own empty text and the NOTE icon; other sources use the BOX
                // icon.
                stringResource(R.string.no_post_like)
            } else {
                stringResource(R.string.record_box_recommend_empty)
            }
            PageStateContent(
                PageState.Empty(
                    message = emptyText,
                    style = if (source == PostCategoryTabViewModel.SOURCE_LIKE) {
                        PageStateStyle(
                            icon = PlaceholderIcon.NOTE,
                            topOffsetDp = 28,
                            bottomOffsetDp = 80,
                        )
                    } else {
                        PageStateStyle(
                            icon = PlaceholderIcon.BOX,
                            bottomOffsetDp = 100,
                        )
                    }
                )
            )
        },
        errorContent = { _, errorRetry ->
            PageStateContent(
                PageState.Error(
                    message = stringResource(R.string.data_error),
                    action = PageAction.retry(errorRetry),
                    style = if (source == PostCategoryTabViewModel.SOURCE_LIKE) {
                        PageStateStyle(
                            topOffsetDp = 28,
                            bottomOffsetDp = 80,
                        )
                    } else {
                        PageStateStyle(
                            bottomOffsetDp = 100,
                        )
                    }
                )
            )
        },
        loadingContent = {
            PageStateContent(
                PageState.Loading(
                    if (source == PostCategoryTabViewModel.SOURCE_LIKE) {
                        // The error offsets match the empty state's for each source, but loading
                        // uses a 70dp top offset for SOURCE_LIKE.
                        PageStateStyle(
                            topOffsetDp = 70,
                            bottomOffsetDp = 80,
                        )
                    } else {
                        PageStateStyle(
                            bottomOffsetDp = 100,
                        )
                    }
                )
            )
        }
    )
}

// 列表已在顶部且向下拖动时，允许父布局拦截触摸（例如父级下拉刷新）
@Composable
private fun rememberParentRefreshNestedScrollConnection(
    view: View,
    enabled: Boolean,
    canScrollUp: () -> Boolean
): NestedScrollConnection {
    // rememberUpdatedState lets the remembered connection call the newest canScrollUp without
    // being rebuilt. Keying remember on view and enabled means toggling enabled builds a fresh
    // connection that captures the new value.
    val currentCanScrollUp = rememberUpdatedState(canScrollUp)
    return remember(view, enabled) {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Acts only on user drags with positive y, where the finger moves down, and only
                // while the list cannot scroll further up. Flings and upward drags are ignored.
                // Returning Offset.Zero consumes nothing, so the list still scrolls as usual.
                if (enabled && source == NestedScrollSource.UserInput &&
                    available.y > 0f && !currentCanScrollUp.value()
                ) {
                    view.allowAncestorsToInterceptTouch()
                }
                return Offset.Zero
            }
        }
    }
}

/**
 * Walks the ancestor chain until a parent is not a View (usually the view root), clearing any
 * earlier disallow-intercept request on each, so an ancestor can take over the touch stream.
 */
private fun View.allowAncestorsToInterceptTouch() {
    var parent: ViewParent? = this.parent
    while (parent != null) {
        parent.requestDisallowInterceptTouchEvent(false)
        parent = (parent as? View)?.parent
    }
}

/**
 * 在左侧或右侧边缘绘制渐变遮罩（DstIn 混合）
 */
fun ContentDrawScope.drawFadedEdge(leftEdge: Boolean) {
    // Masks a 10dp strip that stops 5dp above the bottom: on the left it spans 18dp to 28dp, on
    // the right width−28dp to width−18dp. With DstIn the content keeps only as much alpha as the
    // gradient has, so the strip fades from invisible at its outer edge to fully visible at its
    // inner edge, and pixels outside the strip are untouched. Example: on a 360dp-wide row, the
    // right strip covers 332dp to 342dp.
    val edgeWidth = 10.dp.toPx()
    val edgeOffset = if (leftEdge) 18.dp.toPx() else size.width - 28.dp.toPx()
    val edgeOffsetSize = Size(edgeWidth, size.height - 5.dp.toPx())

    val gradientColors = if (leftEdge) {
        listOf(Color.Transparent, Color.Black)
    } else {
        listOf(Color.Black, Color.Transparent)
    }

    drawRect(
        brush = Brush.horizontalGradient(
            colors = gradientColors,
            startX = if (leftEdge) 18.dp.toPx() else size.width - 28.dp.toPx(),
            endX = if (leftEdge) 28.dp.toPx() else size.width - 18.dp.toPx()
        ),
        topLeft = Offset(edgeOffset, 0f),
        size = edgeOffsetSize,
        blendMode = BlendMode.DstIn
    )
}

@Composable
private fun PostItem(
    item: CardEpisodeModel,
    onItemClick: () -> Unit,
    modifier: Modifier = Modifier,
    label: PostLabel,
) {
    // A click records tracking first, then routes through the item's action when there is one;
    // with a null action, only tracking runs.
    Box(
        modifier = modifier
            .background(color = DynaColors.containerDim)
            .onClickWithDebounce(enable = true) { onItemClick();item.action?.let { handleRouter(it) } }
    ) {

        // pic is preferred, and cover is used only when pic is empty.
        DynaAsyncImage(
            data = item.pic.ifEmpty { item.cover },
            holderType = DynaAsyncImageHolderType.CenterFixed(),
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )

        // The text sits on a gradient from clear to 80% black, only as tall as its lines plus 12dp
        // of padding.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .background(
                    // 底部黑色渐变
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Black.copy(alpha = 0f),
                            Color.Black.copy(alpha = 0.8f)
                        )
                    )
                )
                .fillMaxWidth()
                .padding(12.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            // The tag line appears only under the label whose key is "-1", and only when tagDesc
            // is non-empty.
            if (label.key == "-1" && item.tagDesc?.isNotEmpty() == true) {
                Text(
                    text = item.tagDesc ?: "",
                    modifier = Modifier,
                    color = DynaColors.white95,
                    style = DynaTextStyles.labelText.composeStyle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // name wins over title. When both are empty, the title and its spacer are skipped.
            val title = item.name.ifEmpty { item.title }
            if (title.isNotEmpty()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = title,
                    color = DynaColors.white95,
                    style = DynaTextStyles.titleMedium.composeStyle,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }

            // releaseTime must be a numeric string for TimeUtils.formatDateTime. A non-numeric or
            // empty string gives null and hides the line. Remembering per releaseTime avoids
            // parsing again on every recomposition.
            val releaseTime = remember(item.releaseTime) {
                item.releaseTime.toLongOrNull()?.let {
                    TimeUtils.formatDateTime(it)
                }
            }
            if (!releaseTime.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = releaseTime,
                    color = DynaColors.white70,
                    style = DynaTextStyles.bodySmall.composeStyle,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
