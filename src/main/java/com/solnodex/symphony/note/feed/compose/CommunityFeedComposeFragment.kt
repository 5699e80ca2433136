/*
 * Hosts one community note feed as a Compose screen and decides when and how its paged list
 * refreshes. initData sets up the view model for the feed type and subscribes to outside sources:
 * topic subscription changes, tab refreshes, note refresh events, scroll-to-top requests and
 * wishlist guide events. Most of these funnel into refreshList, which records a RefreshTrigger and
 * a pending scroll flag before asking the view model to refresh. The screen reports paging load
 * states back through loadStateChange, which scrolls to the top after a finished refresh, decides
 * whether an error covers the whole page and clears the trigger. onDestroyView resets this state
 * so a recreated view starts fresh.
 */
package com.solnodex.symphony.note.feed.compose

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.flatMap
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.lib.image.compose.LocalScrollAwareImageLoadState
import com.solnodex.lib.image.compose.rememberLazyListScrollAwareImageLoadState
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.note.feed.CommunityFeedViewModel
import com.solnodex.symphony.note.feed.NoteFeedFragment
import com.solnodex.symphony.note.helper.FollowNoteFeedUnreadDotHelper
import com.solnodex.symphony.note.helper.TopicHelper
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg

class CommunityFeedComposeFragment : Hilt_CommunityFeedComposeFragment(), UserChangeHandler {

    /**
     * Stored as a fragment argument, so it must be set, as the companion factories do, before the
     * fragment is used.
     */
    private var feedType: NoteFeedFragment.FeedType by arg()

    private val feedViewModel: CommunityFeedViewModel by viewModels()
    /**
     * Shared with the parent only when hosted in MainPageContainerFragment; otherwise null, which
     * gives zero title padding and no note refresh events.
     */
    private val navigatorViewModel: MainPageContainerNavigatorViewModel? by lazy {
        if (parentFragment is MainPageContainerFragment) {
            viewModels<MainPageContainerNavigatorViewModel>(
                ownerProducer = { requireParentFragment() },
            ).value
        } else {
            null
        }
    }

    // 加载状态
    private var lastFollowFeedAutoRefreshTime: Long = 0L // 上次“跟随 Feed 切前台自动刷新”的时间戳
    /**
     * Becomes true at the first Loading state; resume auto-refresh requires it, so a follow feed
     * that never started loading is not refreshed on resume.
     */
    private var isDataFlowCollect = false
    /**
     * Previous refresh state, used to detect the Loading-to-NotLoading edge that ends a refresh.
     */
    private var lastRefreshState: LoadState? = null
    private val forceRefreshErrorAsPageState = MutableStateFlow(false) // 刷新失败时是否以整页错误展示
    /**
     * Set by scrolling triggers and by clearAndRefresh; consumed when a refresh finishes and
     * dropped on error.
     */
    private var pendingScrollToTopAfterRefresh = false
    private var lastHasContent: Boolean = false // 最近一次加载时列表是否有内容
    /**
     * A buffer of one lets tryEmit from plain callbacks succeed while the collector is busy; a
     * request made while no collector is active is not kept.
     */
    private val scrollToTopEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    override val analyticsContentInfo: AnalyticsContentInfoProperty = AnalyticsContentInfoProperty.default

    override fun initData() {

        feedViewModel.setup(feedType)

        LoginRefreshHelper.bindToFragment(this)

        // 监听话题订阅状态变化，自动刷新页面
        if (feedType is NoteFeedFragment.FeedType.FollowFeed) {
            // Only subscribe and unsubscribe events refresh the follow feed; as a user-level
            // trigger it refreshes at once and keeps the scroll position.
            TopicHelper.topicSubscribeEvent
                .drop(1) // 丢弃第一个事件（避免初始订阅触发刷新）
                .filter { 
                    it.eventName == TopicHelper.TOPIC_SUBSCRIBE || 
                    it.eventName == TopicHelper.TOPIC_UNSUBSCRIBE 
                }
                .onEach {
                    refreshList(RefreshTrigger.FollowTopicChanged)
                }
                .launchInFragment()
        }

        // 监听页面刷新事件
        val tabId = (feedType as? NoteFeedFragment.FeedType.Feed)?.pageId
            ?: (feedType as? NoteFeedFragment.FeedType.FollowFeed)?.pageId
        // Only Feed and FollowFeed with a non-empty page id listen, and an event matches when its
        // string form equals that id.
        if (!tabId.isNullOrEmpty()) {
            MainTabRefreshHelper.refreshPageShareFlow.onEach {
                if (it.toString() == tabId) {
                    refreshList(RefreshTrigger.PageRefresh)
                }
            }.launchInFragment()
        }

        // 监听笔记刷新事件
        if (feedType is NoteFeedFragment.FeedType.Feed) {
            // Only the recommend feed listens. A non-empty note id triggers a NoteRefresh with
            // that id as newNoteId, and the event is then marked handled.
            navigatorViewModel?.noteRefreshEvent?.onEach { event ->
                val noteId = event.getContentIfNotHandled()
                if (!noteId.isNullOrEmpty()) {
                    refreshList(RefreshTrigger.NoteRefresh, noteId, false)
                    event.markAsHandled()
                }
            }?.launchInFragment()
        }

        (parentFragment?.parentFragment as? MineFragment)
            ?.scrollToTopSharedFlow
            ?.onEach { scrollToTopEvents.tryEmit(Unit) }
            ?.launchInFragment()

        // Shown only while the fragment is added and resumed. The grandparent MainFragment's
        // publish state is switched off while the guide shows and back on from the callback passed
        // to show.
        feedViewModel.showAddWantGuid.onEach { event ->
            if (event.isShow && isAdded && isResumed) {
                (parentFragment?.parentFragment as? MainFragment)?.updatePublishState(false, true)
                RecordAddWantGuidManager.getInstance().show(
                    requireView(), 0, 98, event
                ) {
                    (parentFragment?.parentFragment as? MainFragment)?.updatePublishState(true, true)
                }
            }
        }.launchInFragment()
    }

    override fun onDestroy() {
        // Failures are logged rather than rethrown, so super.onDestroy still runs.
        try {
            RecordAddWantGuidManager.getInstance().destroy()
        } catch (e: Exception) {
            DynaLog.e("Error dismissing popup window", e)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The fragment instance can outlive its view, so a new view must not inherit a pending
        // scroll, a stale trigger or an old load state.
        isDataFlowCollect = false
        pendingScrollToTopAfterRefresh = false
        lastFollowFeedAutoRefreshTime = 0L
        currentRefreshTrigger = null
        lastRefreshState = null
        lastHasContent = false
        forceRefreshErrorAsPageState.value = false
        RecordAddWantGuidManager.getInstance().dismissPopupWindow()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Only the follow feed can auto-refresh on resume; the check also reports whether the user
        // changed on this resume.
        if (shouldAutoRefreshFollowFeedOnResume(
                isDataFlowCollect = isDataFlowCollect,
                userChangedOnResume = LoginRefreshHelper.checkUserChangeOnResume(this),
            )
        ) {
            refreshList(RefreshTrigger.FollowFeedResume)
        }
    }

    @Composable
    override fun ComposeContent() {
        val scrollState = rememberLazyListState()
        val imageLoadState = rememberLazyListScrollAwareImageLoadState(state = scrollState)
        val forceRefreshErrorAsPage = forceRefreshErrorAsPageState.collectAsState().value

        // Title height in pixels, 0 without a navigator view model, converted to dp for the list's
        // top padding.
        val titleHeight = navigatorViewModel?.titleContainerHeight?.collectAsState(0)?.value ?: 0
        val topPadding = with(LocalDensity.current) { titleHeight.toDp() }

        val listItemSource = feedType.toNoteListSource()
        // Keyed on the view model and source so the mapped flow is not rebuilt on every
        // recomposition; each paged item becomes exactly one NoteListItem.
        val pagerFlow = remember(feedViewModel, listItemSource.ordinal) {
            feedViewModel.dataFlow.map { pagingData ->
                pagingData.flatMap {
                    listOf(it.toNoteListItem(listItemSource))
                }
            }
        }
        val pagingItems = collectAsNotePagingItems(pagerFlow)
        // The single collector of scroll-to-top requests, active as long as this composition.
        LaunchedEffect(Unit) {
            scrollToTopEvents.collect {
                scrollState.scrollToItem(0, 0)
            }
        }

        CompositionLocalProvider(
            LocalScrollAwareImageLoadState provides imageLoadState,
        ) {
            // Retry and relation reload both refresh with onlyRefresh = true and no scroll;
            // pull-to-refresh counts as a user trigger and refreshes immediately.
            CommunityFeedScreen(
                items = pagingItems,
                type = feedType,
                state = scrollState,
                contentTopPadding = topPadding,
                onRefresh = { refreshList(RefreshTrigger.PullToRefresh) },
                onRetry = { refreshList(RefreshTrigger.Retry, onlyRefresh = true) },
                onLoadStates = ::loadStateChange,
                onRelationReloadNeeded = { refreshList(RefreshTrigger.Retry, onlyRefresh = true) },
                onToggleWant = { id, entity ->
                    feedViewModel.toggleWantList(id, entity)
                },
            )
        }
    }

    // 当前这次刷新的触发来源
    private var currentRefreshTrigger: RefreshTrigger? = null

    /**
     * isRefreshByUser skips the auto-refresh delay. shouldScrollToTop requests a jump to the first
     * item once the refresh succeeds. PullToRefresh is also the only trigger that can turn an
     * error over existing content into a full-page error.
     */
    enum class RefreshTrigger(
        val isRefreshByUser: Boolean,
        val shouldScrollToTop: Boolean,
    ) {
        PullToRefresh(isRefreshByUser = true, shouldScrollToTop = false),
        FollowTopicChanged(isRefreshByUser = true, shouldScrollToTop = false),
        PageRefresh(isRefreshByUser = false, shouldScrollToTop = true),
        NoteRefresh(isRefreshByUser = false, shouldScrollToTop = true),
        FollowFeedResume(isRefreshByUser = false, shouldScrollToTop = true),
        Retry(isRefreshByUser = false, shouldScrollToTop = false),
    }

    private fun refreshList(
        trigger: RefreshTrigger,
        newNoteId: String? = null,
        onlyRefresh: Boolean = false,
    ) {
        currentRefreshTrigger = trigger
        // OR keeps a scroll requested by an earlier trigger; e.g. PageRefresh followed by Retry
        // before it finishes still scrolls.
        pendingScrollToTopAfterRefresh = pendingScrollToTopAfterRefresh || trigger.shouldScrollToTop
        if (trigger == RefreshTrigger.FollowFeedResume) {
            lastFollowFeedAutoRefreshTime = System.currentTimeMillis()
        }
        // An automatic refresh over visible content waits 500 ms in the view lifecycle scope, so
        // destroying the view first cancels it. An empty list or a user trigger refreshes at once.
        if (!trigger.isRefreshByUser && lastHasContent) {
            viewLifecycleScope.launch {
                delay(AUTO_REFRESH_DELAY_MS)
                feedViewModel.refresh(newNoteId = newNoteId, onlyRefresh = onlyRefresh)
            }
        } else {
            feedViewModel.refresh(newNoteId = newNoteId, onlyRefresh = onlyRefresh)
        }
    }

    /**
     * True only for a follow feed whose data flow has started, with no user change on this resume,
     * and which shows a page error, has no content or has unread items. Even then it fires at most
     * once per 30 s; e.g. resuming 20 s after the last auto refresh returns false.
     */
    private fun shouldAutoRefreshFollowFeedOnResume(
        isDataFlowCollect: Boolean,
        userChangedOnResume: Boolean,
    ): Boolean {
        if (feedType !is NoteFeedFragment.FeedType.FollowFeed) return false
        if (userChangedOnResume || !isDataFlowCollect) {
            return false
        }
        val hasUnreadCount = FollowNoteFeedUnreadDotHelper.hasUnreadCount()
        if (!forceRefreshErrorAsPageState.value && lastHasContent && !hasUnreadCount) {
            return false
        }

        // 节流：30 秒内只自动刷新一次
        val now = System.currentTimeMillis()
        // 0 means no auto refresh since the view was created, so the first one is never throttled.
        return lastFollowFeedAutoRefreshTime == 0L ||
                (now - lastFollowFeedAutoRefreshTime) >= FOLLOW_FEED_RESUME_REFRESH_MIN_INTERVAL_MS
    }

    // 处理列表刷新状态变化
    fun loadStateChange(loadStates: CombinedLoadStates, itemCount: Int) {
        // Called by the screen on each load state update with the item count. lastHasContent is
        // updated first, so refreshList and the resume check see the latest count.
        val refreshState = loadStates.refresh
        val hasContent = itemCount > 0
        lastHasContent = hasContent
        when (refreshState) {
            is LoadState.Loading -> {
                if (!isDataFlowCollect) {
                    isDataFlowCollect = true
                }
            }

            is LoadState.NotLoading -> {
                // Scrolls only on the Loading-to-NotLoading edge, so repeated NotLoading updates
                // do not scroll again, and only if a trigger asked for it.
                if (lastRefreshState is LoadState.Loading && pendingScrollToTopAfterRefresh) {
                    scrollToTopEvents.tryEmit(Unit)
                    pendingScrollToTopAfterRefresh = false
                }
                forceRefreshErrorAsPageState.value = false
                // 刷新成功后记录当前用户 UID
                LoginRefreshHelper.markCurrentUserUid(this)
            }

            is LoadState.Error -> {
                pendingScrollToTopAfterRefresh = false
                // Decided while currentRefreshTrigger still holds the trigger of the failed
                // refresh.
                forceRefreshErrorAsPageState.value = shouldShowRefreshErrorView(hasContent)
            }
        }

        // The trigger lives until the refresh leaves Loading, so an error update can still read
        // it.
        if (refreshState !is LoadState.Loading) {
            currentRefreshTrigger = null
        }
        lastRefreshState = refreshState
    }

    private fun shouldShowRefreshErrorView(hasContent: Boolean): Boolean {
        if (!hasContent) return true
        if (forceRefreshErrorAsPageState.value) return true
        val isFeedType = feedType is NoteFeedFragment.FeedType.Feed ||
                feedType is NoteFeedFragment.FeedType.FollowFeed
        // E.g. a failed pull-to-refresh on the follow feed with 20 items shows a page error, while
        // the same failure on a Publish list keeps the items visible.
        return isFeedType && currentRefreshTrigger == RefreshTrigger.PullToRefresh
    }

    // 用户身份变化后重新刷新列表
    override fun clearAndRefresh() {
        DynaLog.d("CommunityFeedComposeFragment: 执行清除并刷新 - 用户身份发生变化")
        try {
            // Refreshes at once without a trigger but requests a scroll to top; exceptions are
            // logged and swallowed.
            pendingScrollToTopAfterRefresh = true
            feedViewModel.refresh(null, false)
        } catch (e: Exception) {
            DynaLog.e("CommunityFeedComposeFragment: 清除并刷新时发生异常", e)
        }
    }

    /**
     * Derived from the feed type on every read, and the setter ignores assigned values. Main feeds
     * use "一级页" plus the page id or "-1", Publish and Liked depend on isMineTab, and other types
     * give null.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = when (val feedType = feedType) {
            is NoteFeedFragment.FeedType.Feed -> {
                AnalyticsPageInfoProperty(
                    pageName = "一级页${feedType.pageId ?: "-1"}",
                )
            }

            is NoteFeedFragment.FeedType.TopicFeed -> {
                AnalyticsPageInfoProperty(
                    pageName = "一级页${feedType.pageId ?: "-1"}",
                )
            }

            is NoteFeedFragment.FeedType.FollowFeed -> {
                AnalyticsPageInfoProperty(
                    pageName = "一级页${feedType.pageId ?: "-1"}",
                )
            }

            is NoteFeedFragment.FeedType.Collection -> {
                AnalyticsPageInfoProperty(
                    pageName = "我的收藏",
                )
            }

            is NoteFeedFragment.FeedType.Publish,
            is NoteFeedFragment.FeedType.Liked,
                -> {
                AnalyticsPageInfoProperty(
                    pageName = if (feedType.isMineTab()) "我的" else "用户主页",
                )
            }
            else -> null
        }
        set(value) {}

    companion object {
        private const val AUTO_REFRESH_DELAY_MS = 500L
        private const val FOLLOW_FEED_RESUME_REFRESH_MIN_INTERVAL_MS = 30_000L

        /**
         * Each factory stores its feed type as the fragment argument before the fragment is
         * attached.
         */
        fun getFeedInstance(pageId: String?, cards: List<UIModel>) =
            CommunityFeedComposeFragment().apply {
                feedType = NoteFeedFragment.FeedType.Feed(pageId, cards)
            }

        fun getFollowFeedInstance(pageId: String?, cards: List<UIModel>) =
            CommunityFeedComposeFragment().apply {
                feedType = NoteFeedFragment.FeedType.FollowFeed(pageId, cards)
            }

        fun getTopicFeedInstance(pageId: String?, cards: List<UIModel>) =
            CommunityFeedComposeFragment().apply {
                feedType = NoteFeedFragment.FeedType.TopicFeed(pageId, cards)
            }
    }
}

/**
 * TopicFeed and FollowFeed map to their own sources; every other type, including Publish and
 * Liked, uses CommunityRecommend.
 */
internal fun NoteFeedFragment.FeedType.toNoteListSource(): NoteListSource {
    return when (this) {
        is NoteFeedFragment.FeedType.TopicFeed -> NoteListSource.CommunityTopic
        is NoteFeedFragment.FeedType.FollowFeed -> NoteListSource.CommunityFollow
        else -> NoteListSource.CommunityRecommend
    }
}
