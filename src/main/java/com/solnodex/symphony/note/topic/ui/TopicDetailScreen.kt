/*
 * Builds the topic detail page from the view model's flows: a collapsing header with the topic
 * image, title, follow control, related records and tab bar, above a two-page pager of paged note
 * lists, with a bottom publish button and two stacked title bars. The pager page and the model's
 * selected tab are kept in step both ways. A tab click or a change in selectedTab animates the
 * pager, and every settled page is reported back through onTabSettled. A pull-down stretch
 * connection wraps the coordinator layout, translating it and enlarging the header image. A
 * pending scroll-to-note request is retried each time it or either list's data version changes,
 * until handlePendingScroll finds the note, collapses the header, scrolls to it and clears the
 * request.
 */
package com.solnodex.symphony.note.topic.ui

import android.app.Activity
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.solnodex.common.base.compose.exposureOnce
import com.solnodex.common.base.theme.DynaColor
import com.solnodex.common.ui.button.DynaButton
import com.solnodex.common.ui.button.DynaButtonSize
import com.solnodex.common.ui.button.DynaButtonVariant
import com.solnodex.common.ui.theme.DynaColors
import com.solnodex.common.ui.titlebar.DynaTitleBar
import com.solnodex.common.ui.titlebar.DynaTitleBarStyle
import com.solnodex.common.ui.titlebar.dynaTitleBarHeight
import com.solnodex.common.ui.titlebar.core.ImageSource
import com.solnodex.common.ui.titlebar.elements.CustomComposeElement
import com.solnodex.common.ui.titlebar.elements.IconElement
import com.solnodex.common.ui.typography.DynaTextStyles
import com.solnodex.common.ui.widget.compose.PageStateContent
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.tool.extensions.onClickWithDebounceFix
import com.solnodex.infra.tool.extensions.toFormattedNumberString
import com.solnodex.lib.image.compose.DynaImageContent
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicDetail
import com.solnodex.symphony.compose.dialog.ShareBottomActionDialog
import com.solnodex.symphony.compose.dialog.ShareData
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.note.components.NoteItemCard
import com.solnodex.symphony.note.topic.PendingScrollToNote
import com.solnodex.symphony.note.topic.TopicDetailTab
import com.solnodex.symphony.note.topic.TopicDetailViewModel
import com.solnodex.symphony.note.topic.TopicNotePagingViewModel
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.config.PagingLayoutType
import com.solnodex.symphony.widget.compose.paging.ui.PagingScreen
import com.solnodex.symphony.widget.coordinator.CoordinatorLayout
import com.solnodex.symphony.widget.coordinator.CoordinatorState
import com.solnodex.symphony.widget.coordinator.rememberCoordinatorState
import com.solnodex.symphony.widget.stretch.rememberTopHeaderImageScale
import com.solnodex.symphony.widget.stretch.rememberTopHeaderStretchState
import com.gyf.immersionbar.ImmersionBar
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import splitties.init.appCtx

// ==================== 常量定义 ====================
/**
 * 发布话题按钮区域高度
 */
private val PUBLISH_BUTTON_HEIGHT = 100.dp

/**
 * Height of the header's image and info box. It is part of topicHeadBarHeight, is the initial
 * region for the image stretch scale, and is converted to px to decide when the opaque title bar
 * appears.
 */
private val TOPIC_DETAIL_HEADER_HEIGHT = 280.dp
/**
 * Tab row height. Together with the 10dp top and 4dp bottom paddings below it gives the full tab
 * bar height of 37 + 10 + 4 = 51dp used by the collapsing header.
 */
private val TOPIC_DETAIL_TAB_BAR_HEIGHT = 37.dp
/**
 * Both paddings are applied inside TopicDetailTabBar and also added into tabBarHeightDp, so the
 * non-collapsible header height matches the bar that is drawn.
 */
private val TOPIC_DETAIL_TAB_BAR_TOP_PADDING = 10.dp
private val TOPIC_DETAIL_TAB_BAR_BOTTOM_PADDING = 4.dp

// 相关记录区域总高度
private val TOPIC_DETAIL_RELATE_RECORD_SECTION_HEIGHT =
    28.dp + 84.dp + 4.dp + 16.dp + 24.dp

/**
 * 关注状态常量
 */
private const val SUBSCRIBE_STATUS_SUBSCRIBED = 1

/**
 * 话题详情页面入口
 *
 * 包含可折叠头部、推荐/最新 Tab 切换与分页列表、加载/错误态，以及分享与发布操作。
 *
 * 输入参数：
 * - `model`：话题详情/笔记分页统一使用的 ViewModel。
 * - `onTopicPublishClick`：底部发布按钮点击回调，参数依次为话题 ID、话题标题与标题前缀。
 */
@Composable
fun TopicDetailScreen(
    model: TopicDetailViewModel,
    onTopicPublishClick: (topicId: String?, topicTitle: String?, titlePrefix: String?) -> Unit
) {
    // =========================== ViewModel 状态 ===========================
    /**
     * 话题详情主数据（头部信息、关注状态等）。
     */
    val detail by model.topicDetail.collectAsState()
    /**
     * 详情加载错误信息；非空时在页面中切换到错误态。
     */
    val topicDetailError by model.topicDetailError.collectAsState()
    /**
     * 当前 Tab 状态：推荐 / 最新。
     */
    val selectedTab by model.selectedTab.collectAsState()
    /**
     * 待定位到指定笔记的滚动请求（推荐页/最新页都可能消费）。
     */
    val scrollToNote by model.scrollToNote.collectAsState()
    // Until the latest list reports it has started, the Latest page renders only an empty box
    // instead of its paging screen.
    val latestHasStarted by model.latestPagingViewModel.hasStarted.collectAsState()
    // The two data versions are keys of the pending-scroll effect below, so a request whose note
    // was not yet loaded is tried again when either list's data changes.
    val recommendDataVersion by model.recommendPagingViewModel.dataVersion.collectAsState()
    val latestDataVersion by model.latestPagingViewModel.dataVersion.collectAsState()

    // =========================== Compose组合环境 ===========================
    /**
     * 当前 Compose 组合上下文，用于状态栏设置与登录校验。
     */
    val context = LocalContext.current
    /**
     * 当前屏幕密度，用于 dp 与 px 换算。
     */
    val density = LocalDensity.current
    /**
     * Compose 侧统一协程作用域，承载页面层的 `launch`。
     */
    val scope = rememberCoroutineScope()

    // =========================== 顶层页面协调状态 ===========================
    /**
     * 顶层折叠协调器。负责话题头部、Tab、分页内容之间的嵌套滚动同步。
     */
    val coordinatorState = rememberCoordinatorState()
    /**
     * 推荐/最新两个列表各自的滚动状态。
     */
    val recommendListState = rememberLazyListState()
    // Each tab keeps its own list state, so switching pages keeps each list's position. Both are
    // reset to the top when the user changes.
    val latestListState = rememberLazyListState()
    /**
     * 话题详情共享 Pager 状态。
     * 用于承载“推荐 / 最新”两个分页列表，并支持点击 Tab 与左右滑动联动。
     */
    val pagerState =
        rememberPagerState(
            initialPage = selectedTab.page,
            pageCount = { TopicDetailTab.entries.size }
        )

    /**
     * 话题详情标题栏默认高度。
     */
    val titleBarHeightPx = remember { dynaTitleBarHeight }
    /**
     * Tab 栏总高度（含上下内边距）。
     */
    val tabBarHeightDp =
        TOPIC_DETAIL_TAB_BAR_HEIGHT +
        TOPIC_DETAIL_TAB_BAR_TOP_PADDING +
        TOPIC_DETAIL_TAB_BAR_BOTTOM_PADDING
    // Pixel form of the 51dp tab bar, recomputed when density changes; added to the title bar
    // height as the part of the header that never collapses.
    val tabBarHeightPx = remember(density) { density.run { tabBarHeightDp.roundToPx() } }
    // Window container height in px, used as the stretch viewport and to derive the minimum height
    // of the list content.
    val containerHeightPx =
        LocalWindowInfo.current.containerSize.height
    // Full header height in dp, recomputed when detail changes: 280 + 51 = 331dp, or 331 + 156 =
    // 487dp when the topic has related records, since the record section sums 28 + 84 + 4 + 16 +
    // 24 = 156dp.
    val topicHeadBarHeight =
        remember(detail) {
            val relateRecordSectionHeight =
                if (!detail?.relateComponent?.records.isNullOrEmpty()) {
                    TOPIC_DETAIL_RELATE_RECORD_SECTION_HEIGHT
                } else {
                    0.dp
                }
            TOPIC_DETAIL_HEADER_HEIGHT + tabBarHeightDp + relateRecordSectionHeight
        }
    // Pixel height of the header image box, compared with the coordinator's collapsed height to
    // decide when the opaque title bar appears.
    val topicDetailHeaderHeightPx = remember { with(density) { TOPIC_DETAIL_HEADER_HEIGHT.roundToPx() } }
    // Taken from the pager's current page rather than from selectedTab, so scroll handling follows
    // the page the pager reports as current.
    val currentTab = TopicDetailTab.fromPage(pagerState.currentPage)
    // Passed to the stretch state and to CoordinatorLayout through lambdas, so both read the list
    // of the current page at the time they use it.
    val currentScrollableState =
        when (currentTab) {
            TopicDetailTab.RECOMMEND -> recommendListState
            TopicDetailTab.LATEST -> latestListState
        }

    // =========================== 其它派生状态 ===========================
    val topHeaderStretchState =
        rememberTopHeaderStretchState(
            coordinatorState = coordinatorState,
            listStateProvider = { currentScrollableState },
            viewportHeightPx = containerHeightPx.toFloat()
        )

    // 派生状态：头部折叠到标题栏下方时显示标题栏
    val titleAlpha by remember {
        // Gives only 0 or 1. For example, with a 560px header box and a 100px title bar, a
        // collapsed height of 458px or more shows the bar, since 560 - 100 - 2 = 458; anything
        // less hides it. The animation below smooths the jump.
        derivedStateOf {
            val collapsedHeight = coordinatorState.collapsedHeight
            // 减 2 作为容错，使底对齐判定更灵活
            if (collapsedHeight >= topicDetailHeaderHeightPx - titleBarHeightPx - 2) 1f else 0f
        }
    }

    // 标题栏淡入动画
    val titleBarAlpha by
        animateFloatAsState(
            targetValue = titleAlpha,
            animationSpec = tween(durationMillis = 120),
            label = "titleBarAlpha"
        )
    // True while detail has not loaded, in both the loading and the error state. It drives the
    // title bar style, the share icon and the status bar font.
    val isStatePage = detail == null

    // =========================== 生命周期 / Effect 绑定 ===========================
    LoginRefreshHelper.HandleUserChange(
        onUserChange = {
            model.initializeData()
            // 用户变化后重置到首个 Tab 与列表顶部
            scope.launch {
                // Pager and both lists go back to the first page and the top together, so the
                // fresh data is not shown at a stale position.
                pagerState.scrollToPage(0)
                recommendListState.scrollToItem(0)
                latestListState.scrollToItem(0)
            }
        }
    )

    // Moves the pager when the model's selected tab changes. The guard skips the animation when
    // the pager is already on that page, such as after a change that came from the pager itself.
    LaunchedEffect(selectedTab) {
        if (pagerState.currentPage != selectedTab.page) {
            pagerState.animateScrollToPage(selectedTab.page)
        }
    }

    // Reports each new current page to the model once; distinctUntilChanged drops repeats of the
    // same page. If the model then updates selectedTab, the guard in the effect above keeps the
    // pager from animating again.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect { page ->
                model.onTabSettled(TopicDetailTab.fromPage(page))
            }
    }

    // Keyed on the boolean crossing of 0.5 rather than the animated value, so the status bar is
    // set up again only when the font choice can change, not on every animation frame. A context
    // that is not an Activity skips this.
    LaunchedEffect(isStatePage, titleBarAlpha > 0.5f) {
        (context as? Activity)?.let {
            ImmersionBar.with(it)
                .statusBarDarkFont((isStatePage || titleBarAlpha > 0.5f))
                .init()
        }
    }

    // A tab click first tells the model, then animates the pager. When the pager settles, the
    // page-collect effect above also reports the page through onTabSettled.
    val onRequestTabScroll: (TopicDetailTab) -> Unit = { tab ->
        model.onTabClicked(tab)
        scope.launch {
            pagerState.animateScrollToPage(tab.page)
        }
    }

    // Restarts whenever the request or either list's data version changes; a restart cancels any
    // scroll still running from the previous run.
    LaunchedEffect(scrollToNote, recommendDataVersion, latestDataVersion) {
        // No pending request means nothing to do.
        val pendingScroll = scrollToNote ?: return@LaunchedEffect
        // Switches to the request's tab first, so the list that is scrolled is the one the user
        // will see.
        if (pagerState.currentPage != pendingScroll.tab.page) {
            pagerState.animateScrollToPage(pendingScroll.tab.page)
        }
        // The paging model and list state are both chosen by the request's tab, not by the page
        // currently shown.
        val targetPagingViewModel =
            if (pendingScroll.tab == TopicDetailTab.RECOMMEND) {
                model.recommendPagingViewModel
            } else {
                model.latestPagingViewModel
            }
        val targetListState =
            if (pendingScroll.tab == TopicDetailTab.RECOMMEND) {
                recommendListState
            } else {
                latestListState
            }
        // Returns without clearing the request when the note is not yet in the list, leaving it
        // for the next data version change.
        handlePendingScroll(
            pagingViewModel = targetPagingViewModel,
            listState = targetListState,
            pendingScroll = pendingScroll,
            viewModel = model,
            density = density,
            coordinatorState = coordinatorState
        )
    }

    // =========================== 分享弹窗状态 ===========================
    var showShareBottomSheet by remember { mutableStateOf(false) }

    // 分享底部弹窗
    TopicShareDialog(
        show = showShareBottomSheet,
        detail = detail,
        model = model,
        onDismiss = { showShareBottomSheet = false }
    )

    // ==================== UI构建 ====================
    Scaffold(
        containerColor = DynaColors.surfaceBg1,
        content = { paddingValues ->
            val bottomPadding = paddingValues.calculateBottomPadding()
            val bodyContentMinHeight =
                remember(containerHeightPx, topicHeadBarHeight, bottomPadding, density) {
                    // Minimum list content height, so the list can fill the space under a
                    // collapsed header. For example, 2400px at density 3 is 800dp, and 800 - 331 -
                    // 100 - 0 = 369dp; a negative result is clamped to 0dp.
                    val containerHeightDp =
                        with(density) {
                            containerHeightPx.toDp()
                        }
                    (containerHeightDp - topicHeadBarHeight - PUBLISH_BUTTON_HEIGHT - bottomPadding)
                        .coerceAtLeast(0.dp)
                }
            val initHeader =
                @Composable {
                    // Header content for CoordinatorLayout. It reads the stretch offset so the
                    // image scale follows the pull-down.
                    TopicDetailCollapsibleHeader(
                        detail = detail,
                        viewModel = model,
                        selectedTab = selectedTab,
                        headerHeight = TOPIC_DETAIL_HEADER_HEIGHT,
                        tabBarHeight = tabBarHeightDp,
                        stretchOffset = topHeaderStretchState.stretchOffset,
                        onRequestTabScroll = onRequestTabScroll
                    )
                }
            Column(
                modifier =
                    Modifier
                        .then(Modifier.fillMaxSize())
                        .padding(bottom = bottomPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Takes all height left above the publish button. Children are stacked in order,
                // so the title bars drawn later sit on top of the page content.
                Box(
                    modifier = Modifier.weight(1f)
                ) {
                    // With no detail yet, an empty error message means loading, and any other
                    // message shows the error state.
                    if (detail == null) {
                        if (topicDetailError.isNullOrEmpty()) {
                            PageStateContent(PageState.Loading())
                        } else {
                            // The error state's retry action calls initializeData again.
                            PageStateContent(
                                state =
                                PageState.Error(
                                    message = topicDetailError ?: stringResource(R.string.data_error),
                                    action =
                                    PageAction.retry {
                                        model.initializeData()
                                    }
                                )
                            )
                        }
                    } else {
                        // Applies the stretch connection outside the coordinator and list
                        // connections, so it takes part in the same nested scroll events as an
                        // ancestor of both.
                        Box(
                            modifier =
                                Modifier
                                    .fillMaxSize()
                                    .nestedScroll(topHeaderStretchState.nestedScrollConnection),
                            contentAlignment = Alignment.TopStart
                        ) {
                            // The header is the collapsible content and the pager is the footer.
                            // nonCollapsableHeight keeps the title bar plus tab bar height of
                            // header visible when fully collapsed.
                            CoordinatorLayout(
                                nestedScrollableState = { currentScrollableState },
                                content = {
                                    initHeader()
                                },
                                modifier =
                                    Modifier
                                        .fillMaxSize()
                                        .graphicsLayer {
                                            // Moves the whole layout down by the stretch offset;
                                            // the header image cancels this move with its own
                                            // translation.
                                            translationY = topHeaderStretchState.stretchOffset
                                        },
                                state = coordinatorState,
                                nonCollapsableHeight = titleBarHeightPx + tabBarHeightPx,
                                footer = {
                                    HorizontalPager(
                                        state = pagerState,
                                        modifier = Modifier.fillMaxSize(),
                                        key = { page -> TopicDetailTab.fromPage(page).name }
                                    ) { page ->
                                        val tab = TopicDetailTab.fromPage(page)
                                        // The Latest page gets no paging screen until its paging
                                        // model has started, so its list does not load while the
                                        // page is not in use.
                                        val shouldDeferLatestInitialLoad =
                                            tab == TopicDetailTab.LATEST && !latestHasStarted
                                        if (shouldDeferLatestInitialLoad) {
                                            Box(modifier = Modifier.fillMaxSize())
                                        } else {
                                            // Each page is paired with its own paging model and
                                            // list state, chosen the same way as in the
                                            // pending-scroll effect.
                                            val pagingViewModel =
                                                if (tab == TopicDetailTab.RECOMMEND) {
                                                    model.recommendPagingViewModel
                                                } else {
                                                    model.latestPagingViewModel
                                                }
                                            val listState =
                                                if (tab == TopicDetailTab.RECOMMEND) {
                                                    recommendListState
                                                } else {
                                                    latestListState
                                                }
                                            // The page's list reports to the coordinator's nested
                                            // scroll connection, so scrolling the list collapses
                                            // and expands the header.
                                            TopicTabPage(
                                                tab = tab,
                                                pagingViewModel = pagingViewModel,
                                                listState = listState,
                                                model = model,
                                                nestedScrollConnection =
                                                coordinatorState.nestedScrollConnection,
                                                minHeight = bodyContentMinHeight
                                            )
                                        }
                                    }
                                }
                            )
                        }
                    }

                    // The base title bar style follows isStatePage, switching once detail loads.
                    val titleBarStyle =
                        if (isStatePage) DynaTitleBarStyle.Light else DynaTitleBarStyle.Dark
                    // The share icon is offered only once detail has loaded, since the share
                    // dialog builds its data from it.
                    val shareRight =
                        if (isStatePage) null else {
                            IconElement.custom(ImageSource.share(), {
                                showShareBottomSheet = true
                            })
                        }
                    // This base title bar is drawn in every state, including loading and error,
                    // above the content.
                    DynaTitleBar(
                        modifier = Modifier,
                        rightSlot2 = shareRight,
                        style = titleBarStyle
                    )
                    // A second title bar is laid over the first with a page background and the
                    // animated alpha, so it fades in only when the header has collapsed under it.
                    if (detail != null) {
                        DynaTitleBar(
                            modifier =
                                Modifier
                                    .then(Modifier.alpha(titleBarAlpha))
                                    .then(Modifier.background(DynaColors.surfaceBg1)),
                            centerSlot =
                                CustomComposeElement {
                                    // The delegated detail is read into a local so it can be
                                    // null-checked and used as non-null below.
                                    val currentDetail = detail
                                    if (currentDetail != null) {
                                        Row(
                                            modifier = Modifier.widthIn(max = 206.dp),
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            // The prefix gets a 2dp gap after it only when it is
                                            // not empty, so an empty prefix adds no space before
                                            // the title.
                                            Text(
                                                text = currentDetail.titlePrefix.orEmpty(),
                                                modifier =
                                                    Modifier.padding(
                                                        end = if (currentDetail.titlePrefix.isNullOrEmpty()) 0.dp else 2.dp
                                                    ),
                                                color = DynaColors.primary,
                                                style = DynaTextStyles.titleMedium.composeStyle
                                            )
                                            Text(
                                                text = currentDetail.topicTitle.orEmpty(),
                                                color = DynaColors.primary,
                                                style = DynaTextStyles.titleMedium.composeStyle,
                                                overflow = TextOverflow.Ellipsis,
                                                maxLines = 1
                                            )
                                        }
                                    }
                                },
                            rightSlot2 = IconElement.share(onClick = { showShareBottomSheet = true }),
                            rightSlot1 =
                                CustomComposeElement {
                                    val currentDetail = detail
                                    if (currentDetail != null) {
                                        // Label and variant both test subscribeStatus against 1;
                                        // any other value, including null, shows the unfollowed
                                        // form.
                                        DynaButton(
                                            text =
                                                if (currentDetail.subscribeStatus == SUBSCRIBE_STATUS_SUBSCRIBED) {
                                                    "已关注"
                                                } else {
                                                    "关注"
                                                },
                                            onClick = {
                                                model.subscribeTrackClick()
                                                if (AccountLoginGate.isLoginRequired(context)) {
                                                    // The click is tracked before the login check, so
                                                    // taps by users who must log in first are tracked
                                                    // but do not toggle the subscription.
                                                    return@DynaButton
                                                }
                                                model.toggleTopicSubscribe()
                                            },
                                            modifier = Modifier,
                                            size = DynaButtonSize.Small,
                                            variant =
                                                if (currentDetail.subscribeStatus == SUBSCRIBE_STATUS_SUBSCRIBED) {
                                                    DynaButtonVariant.FilledGray
                                                } else {
                                                    DynaButtonVariant.Outline
                                                }
                                        )
                                    }
                                }
                        )
                    }
                }

                // Shown only once detail has loaded. It passes the topic's id, title and prefix as
                // they are at the time of the click.
                if (detail != null) {
                    PublishButton(
                        modifier = Modifier.then(Modifier.fillMaxWidth())
                    ) {
                        onTopicPublishClick(
                            detail?.topicId,
                            detail?.topicTitle,
                            detail?.titlePrefix
                        )
                    }
                }
            }
        }
    )
}

/**
 * 话题详情头部区域
 *
 * 展示内容：
 * - 话题图片
 * - 话题标题
 * - 话题描述
 * - 统计数据
 * - 关注按钮
 * - 相关记录
 *
 * @param modifier 修饰符
 * @param detail 话题详情数据
 * @param height 头部图片区域高度
 * @param stretchOffset 下拉拉伸偏移量（px）
 */
@Composable
private fun TopicDetailHeader(
    modifier: Modifier = Modifier,
    detail: TopicDetail? = null,
    model: TopicDetailViewModel,
    height: Dp,
    stretchOffset: Float
) {
    // The context is used by the login check in the follow button.
    val context = LocalContext.current
    val density = LocalDensity.current
    // Scale derived from the stretch offset and the header height, applied to the image so it
    // grows as the page is pulled down.
    val imageScale =
        rememberTopHeaderImageScale(
            initialRegionHeight = height,
            stretch = stretchOffset,
            density = density
        )
    val titlePrefix = detail?.titlePrefix.orEmpty()
    val topicTitle = detail?.topicTitle.orEmpty()
    val description = detail?.description
    val imageUrl = detail?.imageUrl
    // A missing record list becomes an empty list, so the related-record section always gets a
    // list.
    val records = detail?.relateComponent?.records ?: emptyList()
    Column(
        modifier =
            modifier
                .background(DynaColors.surfaceBg1)
                .graphicsLayer {
                    // Clipping is turned off here and on the image box, so the scaled image can
                    // draw outside its bounds.
                    clip = false
                }
    ) {
        // 基本信息区
        Box(
            modifier =
                Modifier
                    .height(height)
                    .fillMaxWidth()
                    .graphicsLayer {
                        clip = false
                    }
        ) {
            // The image scales from its top center, and its translation of minus the stretch
            // offset cancels the layout's downward move, so its top edge stays in place while it
            // grows downward into the gap.
            DynaImageContent(
                modifier =
                    Modifier
                        .height(height)
                        .fillMaxWidth()
                        .align(Alignment.TopCenter)
                        .graphicsLayer {
                            scaleX = imageScale
                            scaleY = imageScale
                            transformOrigin = TransformOrigin(0.5f, 0f)
                            translationY = -stretchOffset
                            clip = false
                        },
                model = imageUrl,
                contentScale = ContentScale.Crop,
                contentDescription = "topic image",
                placeholder = painterResource(R.drawable.topic_detail_holder),
                error = painterResource(R.drawable.topic_detail_holder)
            )

            // A 190dp gradient at the bottom of the image box, going from transparent to
            // half-opaque black, sits under the white title and description text.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(190.dp)
                        .background(
                            brush =
                            Brush.verticalGradient(
                                colorStops =
                                arrayOf(
                                    0.0f to DynaColor.transparent,
                                    0.5f to DynaColor.black.copy(alpha = 0.1f),
                                    1.0f to DynaColor.black.copy(alpha = 0.5f)
                                )
                            )
                        )
                        .align(Alignment.BottomStart)
            )
            // Title, description and follow row are anchored to the bottom of the image box, inset
            // 28dp from the sides and bottom.
            Row(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomStart)
                        .then(
                            Modifier.padding(
                                start = 28.dp,
                                top = 0.dp,
                                end = 28.dp,
                                bottom = 28.dp
                            )
                        ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // 左侧内容区域
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 标题区域
                    Row(
                        modifier = Modifier,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // 话题前缀
                        Text(
                            text = titlePrefix,
                            modifier = Modifier
                                .padding(
                                    end =
                                    if (detail?.titlePrefix.isNullOrEmpty()) {
                                        // The gap follows the same empty-prefix rule as in the
                                        // collapsed title bar.
                                        0.dp
                                    } else {
                                        2.dp
                                    }
                                ),
                            color = DynaColors.white95,
                            style = DynaTextStyles.titleMedium.composeStyle
                        )
                        // 话题主标题
                        Text(
                            text = topicTitle,
                            color = DynaColors.white95,
                            style = DynaTextStyles.titleMedium.composeStyle,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // 描述区域
                    if (!description.isNullOrEmpty()) {
                        // The spacer and description appear only for a non-empty description, so
                        // an empty one leaves no 4dp gap.
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = description,
                            color = DynaColors.white70,
                            style = DynaTextStyles.bodyMedium.composeStyle,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3
                        ) // 最多显示3行，超出显示省略号
                    }
                    // 参与信息区域
                    Row(
                        modifier = Modifier.then(Modifier.padding(top = 10.dp)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Follows the same flow as the title bar follow button: track the click,
                        // stop if login is required, otherwise toggle.
                        FollowButton(
                            isFollowed = detail?.subscribeStatus == SUBSCRIBE_STATUS_SUBSCRIBED,
                            onClick = {
                                model.subscribeTrackClick()
                                if (AccountLoginGate.isLoginRequired(context)) {
                                    return@FollowButton
                                }
                                model.toggleTopicSubscribe()
                            }
                        )
                        Spacer(modifier = Modifier.width(10.dp))
                        // The participant count is shown only with loaded detail and is formatted
                        // into the topic_comment_times string.
                        if (detail != null) {
                            Text(
                                text =
                                    stringResource(
                                        R.string.topic_comment_times,
                                        detail.relateUserNum.toFormattedNumberString()
                                    ),
                                color = DynaColors.white50,
                                style = DynaTextStyles.bodySmall.composeStyle
                            )
                        }
                    }
                }
            }
        }
        // Remembered on records, so the related-record list gets the same immutable instance
        // across recompositions while records is unchanged.
        val immutableRecords = remember(records) { records.toImmutableList() }
        // The 28dp top padding here is the first term of the related-record section height.
        TopicRelateRecord(modifier = Modifier.padding(top = 28.dp), list = immutableRecords)
    }
}

/**
 * 顶部可折叠区域
 *
 * 包含：
 * - 话题详情头部
 * - Tab栏
 *
 * 折叠后只显示Tab栏
 */
@Composable
private fun TopicDetailCollapsibleHeader(
    detail: TopicDetail?,
    viewModel: TopicDetailViewModel,
    selectedTab: TopicDetailTab,
    headerHeight: Dp,
    tabBarHeight: Dp,
    stretchOffset: Float,
    onRequestTabScroll: (TopicDetailTab) -> Unit
) {
    // The header box and the tab bar are stacked in this column; the tab bar sits below the header
    // content.
    Column(modifier = Modifier.fillMaxWidth().background(DynaColors.surfaceBg1)) {
        // 话题详情头部
        TopicDetailHeader(
            modifier = Modifier.fillMaxWidth(),
            detail = detail,
            model = viewModel,
            height = headerHeight,
            stretchOffset = stretchOffset
        )

        // Given the full 51dp height; the tab bar applies its own paddings inside it.
        TopicDetailTabBar(
            modifier = Modifier.height(tabBarHeight),
            selectedTab = selectedTab,
            onRequestTabScroll = onRequestTabScroll
        )
    }
}

/**
 * 关注话题按钮
 *
 * 样式：
 * - 尺寸：64dp x 24dp
 * - 未关注：白色描边
 * - 已关注：半透明白色背景
 *
 * @param isFollowed 是否已关注
 * @param modifier 修饰符
 * @param onClick 点击回调
 * @param text 按钮文案
 */
@Composable
private fun FollowButton(
    isFollowed: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    text: String = if (isFollowed) "已关注" else "关注"
) {
    // Fixed 64 by 24dp. The followed state has no border and a translucent white fill; the
    // unfollowed state has a 1dp white border and no fill.
    Box(
        modifier =
            modifier
                .size(width = 64.dp, height = 24.dp)
                .onClickWithDebounceFix(enable = true, onClick = onClick)
                .border(
                    width = if (isFollowed) 0.dp else 1.dp,
                    color = if (isFollowed) DynaColor.transparent else DynaColors.white95,
                    shape = RoundedCornerShape(2.dp)
                )
                .background(
                    color = if (isFollowed) DynaColors.white30 else DynaColor.transparent,
                    shape = RoundedCornerShape(2.dp)
                ),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = DynaColors.white95,
            style = DynaTextStyles.buttonSmall.composeStyle
        )
    }
}

/**
 * 推荐/最新 Tab 栏（可折叠区域）
 *
 * @param modifier 修饰符
 */
@Composable
private fun TopicDetailTabBar(
    modifier: Modifier = Modifier,
    selectedTab: TopicDetailTab,
    onRequestTabScroll: (TopicDetailTab) -> Unit
) {
    // Each tab cell uses the tab row height without the paddings.
    val titleTabHeight = TOPIC_DETAIL_TAB_BAR_HEIGHT
    // The selected index comes from the model's selectedTab, not from the pager, so the indicator
    // and highlighted label move when the model updates.
    SecondaryScrollableTabRow(
        selectedTabIndex = selectedTab.page,
        modifier =
            modifier
                .fillMaxWidth()
                .then(
                    Modifier.padding(
                        top = TOPIC_DETAIL_TAB_BAR_TOP_PADDING,
                        bottom = TOPIC_DETAIL_TAB_BAR_BOTTOM_PADDING
                    )
                )
                .then(Modifier.height(titleTabHeight))
                .then(Modifier.padding(horizontal = 20.dp)),
        containerColor = DynaColors.transparent,
        contentColor = Color.Transparent,
        edgePadding = 0.dp,
        indicator = {
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .tabIndicatorOffset(selectedTab.page, matchContentSize = false)
                        .height(2.dp)
                        .then(Modifier.padding(horizontal = 10.dp))
                        .background(DynaColors.brand1)
            )
        },
        divider = {},
        minTabWidth = 0.dp
    ) {
        // One debounced clickable cell per tab entry, each sending its tab to onRequestTabScroll.
        TopicDetailTab.entries.forEach { tab ->
            Box(
                modifier =
                    Modifier
                        .height(titleTabHeight)
                        .then(Modifier.padding(horizontal = 10.dp))
                        .onClickWithDebounceFix(
                            enable = true,
                            onClick = {
                                onRequestTabScroll(tab)
                            }
                        ),
                contentAlignment = Alignment.Center
            ) {
                // Color and text style both switch on whether this tab is the selected one.
                Text(
                    text = tab.title,
                    color = if (selectedTab == tab) DynaColors.primary else DynaColors.tertiary,
                    style =
                        if (selectedTab == tab) {
                            DynaTextStyles.tabMediumSelected.composeStyle
                        } else {
                            DynaTextStyles.tabMediumUnselected.composeStyle
                        }
                )
            }
        }
    }
}

/**
 * 单个 Tab 对应的分页列表页面
 *
 * 每个 Tab 都使用独立 LazyListState，保证吸顶布局在 Tab 切换时互不干扰。
 */
@Composable
private fun TopicTabPage(
    tab: TopicDetailTab,
    pagingViewModel: TopicNotePagingViewModel,
    listState: LazyListState,
    model: TopicDetailViewModel,
    nestedScrollConnection: NestedScrollConnection,
    minHeight: Dp
) {
    val contentMinHeightModifier = Modifier.fillMaxWidth().heightIn(min = minHeight)
    // Remembered per list state, so the config keeps the list state it was built with; a different
    // list state builds a new config.
    val pagingConfig =
        remember(listState) {
            ComposePagingConfig(
                layoutType = PagingLayoutType.VerticalList(lazyListState = listState),
                20,
                20,
                15,
                itemSpacing = 12.dp,
                enableRefresh = true,
                contentPadding = PaddingValues(top = 12.dp, bottom = 12.dp)
            )
        }
    // The exposure key combines tab name and note id, so the same note is tracked once per tab,
    // and its position is reported starting at 1. Likes, favorites and want-list toggles go to the
    // page's view model.
    PagingScreen(
        viewModel = pagingViewModel,
        modifier = Modifier.then(Modifier.fillMaxSize()).nestedScroll(nestedScrollConnection),
        config = pagingConfig,
        itemContent = { index, note ->
            NoteItemCard(
                data = note,
                modifier =
                    Modifier
                        .then(Modifier.padding(horizontal = 20.dp))
                        .exposureOnce(
                            exposureKey = "${tab.name}_${note.noteId}",
                            onExposed = {
                                model.trackContentExposure(note, index + 1, tab)
                            }
                        ),
                onItemClick = { noteItem ->
                    model.noteTrackClick(tab, noteItem)
                },
                onLikeClick = { noteId -> model.toggleNoteLike(noteId) },
                onCollectClick = { noteId -> model.toggleNoteFavorite(noteId, tab) },
                onRecordClick = { noteId, wantListStatus ->
                    model.toggleWantList(noteId, wantListStatus)
                }
            )
        },
        errorContent = { error, retry ->

        },
        emptyContent = {

        },
        loadingContent = {
        }
    )
}

/**
 * 话题详情页右上角分享弹窗
 *
 * 仅负责弹窗状态接入与数据拼装，不承接页面内容布局。
 */
@Composable
private fun TopicShareDialog(
    show: Boolean,
    detail: TopicDetail?,
    model: TopicDetailViewModel,
    onDismiss: () -> Unit
) {
    // Created before the early return, so the scope is remembered in every composition whether or
    // not the dialog is shown.
    val coroutineScope = rememberCoroutineScope()
    // A hidden dialog composes nothing, so the share data below is only built while it is shown.
    if (!show) {
        return
    }
    // Rebuilt when detail changes. A null description falls back to a string resource, but an
    // empty one is passed as it is.
    val shareData =
        remember(detail) {
            // Both share actions send the same topic id to the model.
            ShareData(
                title = detail?.topicTitle.orEmpty(),
                description = detail?.description ?: appCtx.getString(R.string.hot_topic_publish),
                shareUrl = detail?.shareUrl,
                imageUrl = detail?.imageUrl,
                entityId = detail?.topicId,
                onWxActionClick = {
                    model.share(detail?.topicId)
                },
                onWxMomentsActionClick = {
                    model.share(detail?.topicId)
                }
            )
        }
    // Always marked visible, since the hidden case already returned above.
    ShareBottomActionDialog(
        data = shareData,
        visible = true,
        onDismiss = onDismiss,
        scope = coroutineScope
    )
}

/**
 * 发布话题按钮
 *
 * 显示在页面底部
 *
 * 样式：
 * - 背景：页面背景色
 * - 按钮：填充样式，中号尺寸，撑满宽度
 */
@Composable
private fun PublishButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    // The 100dp height includes the 20dp top padding and is the same height subtracted when
    // computing the list's minimum height.
    Box(
        modifier =
            modifier
                .then(Modifier.background(DynaColors.surfaceBg1))
                .then(Modifier.height(PUBLISH_BUTTON_HEIGHT))
                .then(
                    Modifier.padding(
                        start = 20.dp,
                        top = 20.dp,
                        end = 20.dp,
                        bottom = 0.dp
                    )
                ),
        contentAlignment = Alignment.TopStart
    ) {
        // A full-width button whose click is passed straight through from the caller.
        DynaButton(
            modifier = Modifier.then(Modifier.fillMaxWidth()),
            text = stringResource(R.string.public_topic),
            size = DynaButtonSize.Medium,
            variant = DynaButtonVariant.Filled,
            onClick = onClick
        )
    }
}

/**
 * 处理待定位笔记：先折叠头部，再将列表滚动到目标笔记并预留 20dp 顶部间距，完成后清除定位请求。
 * 目标笔记尚未加载时不做处理，等待数据版本变化后重试。
 */
private suspend fun handlePendingScroll(
    pagingViewModel: TopicNotePagingViewModel,
    listState: LazyListState,
    pendingScroll: PendingScrollToNote,
    viewModel: TopicDetailViewModel,
    density: Density,
    coordinatorState: CoordinatorState
) {
    // A note not found in the loaded list returns without collapsing or clearing, so the request
    // stays pending.
    val index = pagingViewModel.findNoteIndex(pendingScroll.noteId) ?: return
    // The header is collapsed first, so the list has its largest viewport before scrolling to the
    // note.
    coordinatorState.animateToCollapsed()
    // 20dp at density 3 is 60px; the negative offset leaves that space above the target note.
    val contentTopOffsetPx = with(density) { 20.dp.roundToPx() }
    listState.animateScrollToItem(
        index = index,
        scrollOffset = -contentTopOffsetPx
    )
    // Cleared only after the scroll finishes; if a new key cancels this run during the animations,
    // the request is still pending for the next run.
    viewModel.resetScrollToNote()
}
