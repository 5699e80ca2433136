/*
 * Shows one paged note feed in a pull-to-refresh list and picks a loading, empty, error or content
 * screen from the Paging load states. The feed kind, read from fragment arguments, decides the
 * analytics names, the empty screen and which extra event streams are watched. Each refresh
 * request goes through refreshList, which records its trigger and a pending scroll-to-top flag.
 * These come from a pull, a topic or note event, a retry or a resume, and loadStateChange uses the
 * recorded values when that refresh ends. Paging data is collected into the adapter on the first
 * resume of each view, and onDestroyView clears the per-view state so the next view starts fresh.
 */
package com.solnodex.symphony.note.feed

import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.R
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.component.account.api.AccountLoginGate
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.lib.image.scroll.ScrollAwareImageLoader
import com.solnodex.symphony.MainActivity
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.databinding.FragmentCommunityFeedBinding
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.note.helper.FollowNoteFeedUnreadDotHelper
import com.solnodex.symphony.note.helper.TopicHelper
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.widget.CommonRandomRefreshHeader
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import com.solnodex.symphony.widget.ScrollFixItemTouchHelper
import com.solnodex.symphony.widget.state.PageStates
import splitties.fragmentargs.arg
import splitties.init.appCtx
import java.lang.ref.WeakReference
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.api.RefreshLayout

class CommunityFeedFragment : Hilt_CommunityFeedFragment<FragmentCommunityFeedBinding>(), UserChangeHandler {
    /**
     * Each trigger carries two flags. isRefreshByUser lets the request run even while the header
     * is already refreshing and skips the delayed header animation. shouldScrollToTop asks for the
     * list to jump to the first item once the refresh completes.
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
        /**
         * Retry neither scrolls nor counts as user-driven, so it is ignored while the header is
         * already refreshing.
         */
        Retry(isRefreshByUser = false, shouldScrollToTop = false)
    }
    /**
     * Stored in the fragment arguments, so the factories below must set it before the fragment is
     * used; initView, analytics and most state decisions read it.
     */
    private var feedType: NoteFeedFragment.FeedType by arg()


    private val feedViewModel by viewModels<CommunityFeedViewModel>()

    /**
     * Null when the parent is not a MainPageContainerFragment, so note-refresh events and
     * header-height updates are only observed inside that container.
     */
    private val navigatorViewModel: MainPageContainerNavigatorViewModel? by lazy {
        createNavigatorViewModel()
    }

    private val pageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { binding.stateView },
        contentView = { binding.successContainer }
    )
    /**
     * The adapter is reached through a weak reference; after onDestroyView clears it, callers such
     * as reportExposure and data submission do nothing.
     */
    private var adapterRef: WeakReference<CommunityFeedAdapter>? = null
    private var footerAdapter: NoteFeedLoadBottomAdapter? = null
    /**
     * Previous refresh state, used to detect the Loading to NotLoading transition that marks the
     * end of a refresh.
     */
    private var lastRefreshState: LoadState? = null
    /**
     * Set when a refresh error must replace visible notes with the state view; while it stays set,
     * a following Loading also shows the full loading view instead of the list.
     */
    private var forceStateViewForRefreshError = false
    /**
     * Remembers the shadow's target so updateShadowAlpha only animates when the threshold is
     * crossed.
     */
    private var isShadowVisible = false
    private var alphaAnimator: ValueAnimator? = null
    private val scrollAwareLoader = ScrollAwareImageLoader()
    // Runnable reused for exposure checks
    private val exposureCheckRunnable = Runnable {
        // The same Runnable instance is posted each time, so removeCallbacks can cancel a post
        // that has not run yet.
        reportExposure()
    }

    // 标记是否有待滚动到顶部的刷新请求
    private var pendingScrollToTopAfterRefresh = false
    /**
     * True once the Paging data collector has been started for the current view; reset in
     * onDestroyView so the next view starts a new collector.
     */
    private var isDataFlowCollect = false
    /**
     * Time of the last resume-triggered follow feed refresh, zero meaning none since the view was
     * created; used to enforce the minimum interval.
     */
    private var lastFollowFeedAutoRefreshTime = 0L
    /**
     * Trigger of the refresh in flight, read by shouldShowRefreshErrorView and cleared once the
     * refresh state is no longer Loading.
     */
    private var currentRefreshTrigger: RefreshTrigger? = null

    private val adapter: CommunityFeedAdapter?
        get() = adapterRef?.get()

    /**
     * Cancels any running fade and animates from the current alpha, so reversing mid-animation
     * continues smoothly instead of jumping.
     */
    private fun animateShadowAlpha(targetAlpha: Float) {
        alphaAnimator?.cancel()
        alphaAnimator = ValueAnimator.ofFloat(binding.backgroundView.alpha, targetAlpha).apply {
            duration = 150
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                binding.backgroundView.alpha = animator.animatedValue as Float
            }
            start()
        }
    }

    private fun createNavigatorViewModel(): MainPageContainerNavigatorViewModel? {
        return if (parentFragment is MainPageContainerFragment) {
            // Uses the view model instance owned by the parent container, so both fragments see
            // the same events.
            viewModels<MainPageContainerNavigatorViewModel>(ownerProducer = { requireParentFragment() }).value
        } else {
            null
        }
    }

    /**
     * Zero forces the hidden state; it animates only if the shadow was marked visible.
     */
    private fun resetShadowAlpha() {
        updateShadowAlpha(0)
    }

    /**
     * Page name for analytics, derived from the feed kind. Feed, TopicFeed and FollowFeed use the
     * page id, or -1 when it is null. Publish and Liked depend on isMineTab, and the setter
     * ignores assignments.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = when (val type = feedType) {
            is NoteFeedFragment.FeedType.Feed -> {
                AnalyticsPageInfoProperty("一级页${type.pageId ?: -1}")
            }

            is NoteFeedFragment.FeedType.Publish -> {
                AnalyticsPageInfoProperty(if (type.isMineTab()) "我的" else "用户主页")
            }

            is NoteFeedFragment.FeedType.Collection -> {
                AnalyticsPageInfoProperty("我的收藏")
            }

            is NoteFeedFragment.FeedType.Liked -> {
                AnalyticsPageInfoProperty(if (type.isMineTab()) "我的" else "用户主页")
            }

            is NoteFeedFragment.FeedType.TopicFeed -> {
                // 使用一级页领域的 pageId 进行 Analytics
                AnalyticsPageInfoProperty("一级页${type.pageId ?: -1}")
            }

            is NoteFeedFragment.FeedType.FollowFeed -> {
                AnalyticsPageInfoProperty("一级页${type.pageId ?: -1}")
            }
            else -> null
        }
        set(value) {}

    override val analyticsContentInfo: AnalyticsContentInfoProperty? = AnalyticsContentInfoProperty.default

    /**
     * Shows the shadow once the list has scrolled past 20dp. For example, a total of 30dp while
     * hidden sets the flag and fades to 1, and further scrolling beyond 20dp starts no new
     * animation.
     */
    internal fun updateShadowAlpha(totalScrollY: Int) {
        val showShadow = totalScrollY > 20.dpInt
        if (showShadow != isShadowVisible) {
            isShadowVisible = showShadow
            animateShadowAlpha(if (showShadow) 1f else 0f)
        }
    }

    override fun initData() {

    }



    /**
     * Wires the view in order: view model setup with the feed kind, card exposure for kinds that
     * have it, the adapter and refresh header, decorations and scroll tracking, then the event
     * streams that can request refreshes.
     */
    override fun initView(binding: FragmentCommunityFeedBinding) {
        feedViewModel.setup(feedType)

        when (val type = feedType) {
            is NoteFeedFragment.FeedType.Feed,
            is NoteFeedFragment.FeedType.TopicFeed -> {
                val cardId = type.findFeedCardId()?.toString()
                // Feed and TopicFeed report the same card name and type; FollowFeed below uses its
                // own.
                trackCardExposure(
                    view = binding.trackView,
                    cardInfo = AnalyticsCardInfoProperty(
                        cardId = cardId,
                        cardName = "笔记信息流",
                        cardOffset = type.feedCardOffset(),
                        cardType = "phone_feed_record_note"
                    ),
                    contentInfo = AnalyticsContentInfoProperty.default
                )
            }
            is NoteFeedFragment.FeedType.FollowFeed -> {
                val cardId = type.findFeedCardId()?.toString()
                trackCardExposure(
                    view = binding.trackView,
                    cardInfo = AnalyticsCardInfoProperty(
                        cardId = cardId,
                        cardName = "关注信息流",
                        cardOffset = type.feedCardOffset(),
                        cardType = "phone_follow_record_note"
                    ),
                    contentInfo = AnalyticsContentInfoProperty.default
                )
            }

            else -> {

            }
        }

        // 传递容器引用，使 Adapter 能够访问 Fragment 的行为曝光容器

        val adapter = CommunityFeedAdapter(
            feedType = feedType,
            analyticsCallback = object : AnalyticsContainerCallback {
                // Hands the adapter this fragment as its analytics container, so item exposure is
                // reported under this page's info.
                override fun getContainer(): AnalyticsContainer = this@CommunityFeedFragment
            },
            onWantClickListener = ::toggleWantList2,
            scrollAwareLoader = scrollAwareLoader
        )

        // Store weak reference to adapter
        adapterRef = WeakReference(adapter)

        binding.refreshLayout.setRefreshHeader(CommonRandomRefreshHeader(requireContext()))

        binding.refreshLayout.setEnableRefresh(true)
        // A user pull goes through refreshList as PullToRefresh, which proceeds even while the
        // header shows refreshing.
        binding.refreshLayout.setOnRefreshListener {
            onPullToRefresh(it)
        }

        // Disable item animator
        binding.recyclerView.itemAnimator = null


        // Only refresh is driven by the header; the end of the list is handled by the Paging
        // load-state footer.
        binding.refreshLayout.setEnableLoadMore(false)

        // Observe load states

        adapter.loadStateFlow.onEach { refreshState ->
            loadStateChange(refreshState, adapter)
        }.launchInFragment()

        binding.recyclerView.layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)

        // Setup Footer Adapter
        val itemSpacing = 12.dpInt
            footerAdapter = NoteFeedLoadBottomAdapter(
                notMoreTip = "全部加载完毕",
            )
            // withLoadStateFooter concatenates the footer as a separate adapter; the decoration
            // below tells it apart by comparing a holder's bindingAdapter with footerAdapter.
            binding.recyclerView.adapter = adapter.withLoadStateFooter(footerAdapter!!)

        // Attach ScrollAwareImageLoader to the list
        scrollAwareLoader.attachTo(binding.recyclerView)

        // Add Item Decorations
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Counts every item, including the footer.
                val itemCount = parent.adapter?.itemCount ?: 0

                // Add top spacing
                val itemPostion = parent.getChildAdapterPosition(view)
                // Views without an adapter position keep the default offsets.
                if (itemPostion == RecyclerView.NO_POSITION) return

                val viewHolder = parent.getChildViewHolder(view)
                val concatAdapter = footerAdapter

                // Check if footer
                val isFooter = (viewHolder.bindingAdapter == concatAdapter)

                // Apply top margin
                if (itemPostion != 0 && (itemPostion != itemCount - 1 || !isFooter)) {
                    outRect.top = itemSpacing
                } else {
                    outRect.top = 0
                }
            }
        })


        var totalScrollY = 0
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The running sum is reset to zero whenever the list cannot scroll further up, so
                // drift in the summed dy values cannot keep the shadow visible at the top.
                totalScrollY = if (recyclerView.canScrollVertically(-1)) totalScrollY + dy else 0
                updateShadowAlpha(totalScrollY)
            }
        })

        // Reset shadow alpha after layout
        binding.recyclerView.post {
            resetShadowAlpha()
        }
        
        // 如果是关注页面，监听话题订阅事件，刷新信息流
        if (feedType is NoteFeedFragment.FeedType.FollowFeed) {
            viewLifecycleScope.launch {
                // The first emission is discarded and null values are ignored, so only later topic
                // subscription changes refresh the follow feed.
                TopicHelper.topicSubscribeEvent.drop(1).filter { it != null }.collect {
                    refreshList(RefreshTrigger.FollowTopicChanged)
                }
            }
        }
        
        // 监听主订阅事件刷新信息流
        viewLifecycleScope.launch {
            adapter.observeSubscribeEvents()
        }

        // Setup global relation event listener
        adapter.relationOverlay.observeRelationEvents(viewLifecycleScope)

        // 初始化信息流小红点：Feed 使用 pageId 创建，FollowFeed 使用关注信息流领域 registrationKey
        val feedPageId = when (feedType) {
            is NoteFeedFragment.FeedType.Feed -> (feedType as NoteFeedFragment.FeedType.Feed).pageId
            is NoteFeedFragment.FeedType.FollowFeed -> (feedType as NoteFeedFragment.FeedType.FollowFeed).pageId
            else -> null
        }
        
        // Only Feed and FollowFeed with a non-empty page id bind the unread dot; other kinds or a
        // missing id skip it.
        if (!feedPageId.isNullOrEmpty()) {
            viewLifecycleScope.launch {
                adapter.bindUnreadDot(feedPageId, this@CommunityFeedFragment)
            }
        }

        // 如果是推荐页（Feed类型），且有noteId参数，自动刷新信息流
        if (feedType is NoteFeedFragment.FeedType.Feed) {
            // 监听noteId事件
            navigatorViewModel?.noteRefreshEvent?.let { noteIdEvent ->
                noteIdEvent.onEach { event ->
                    val noteId = event.getContentIfNotHandled()
                    // Only a non-empty id leads to a NoteRefresh, which scrolls to the top after
                    // loading; the event is then marked handled.
                    if (!noteId.isNullOrEmpty()) {
                        // 刷新数据，优先显示此noteId
                        refreshList(RefreshTrigger.NoteRefresh, noteId)
                        event.markAsHandled()
                    }
                }.launchInFragment()
            }
        }
        
        // Collect scroll to top event bound to this fragment
        val tabFragment = this.parentFragment?.parentFragment
        // The grandparent is checked for MineFragment so that its scroll-to-top requests move this
        // list.
        if (tabFragment is MineFragment) {
            tabFragment.scrollToTopSharedFlow?.onEach {
                scrollToTop()
            }?.launchInFragment()
        }
        
        // bind `UserChangeHandler`
        LoginRefreshHelper.bindToFragment(this)

        // Keeps the state view below the container's title area; a header height of 60dp gives a
        // top margin of 50dp.
        navigatorViewModel?.titleContainerHeight?.onEach { headerHeight ->
            binding.run {
                (stateView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                    lp.topMargin = headerHeight - 10.dpInt
                }

                root.requestLayout()
            }

        }?.launchInFragment()

        // 监听立即想要功能触发事件
        feedViewModel.showAddWantGuid.onEach { wantResultEvent ->
           if (wantResultEvent.isShow) {
               (this.parentFragment?.parentFragment as? MainFragment)?.updatePublishState(false, animated = true)
               // The publish control on the MainFragment two levels up is hidden while the guide
               // shows and restored in onDismiss.
               RecordAddWantGuidManager.getInstance().show(
                   requireView(),
                   0,
                   98,
                   wantResultEvent,
                   onDismiss = {
                       (this.parentFragment?.parentFragment as? MainFragment)?.updatePublishState(true, animated = true)
                   }
               )

           }

        }.launchInFragment()
    }

    /**
     * Toggles the "Want" status through [CommunityFeedViewModel].
     */
    private fun toggleWantList2(noteId: String, uiState: NoteReleaseEntity) {
        feedViewModel.toggleWantList(
            noteId, uiState
        )
    }
    /**
     * Handles load state changes to update UI (loading, empty, error, content).
     */
    private fun loadStateChange(loadState: CombinedLoadStates, adapter: CommunityFeedAdapter) {
        // Handle Refresh UI
        when (loadState.refresh) {
            is LoadState.Loading -> {
                // When notes are already shown, a Loading state only replaces the list if a
                // preceding refresh error forced the state view.
                if (forceStateViewForRefreshError) {
                    showLoadingView()
                }
            }

            is LoadState.NotLoading -> {
                binding.refreshLayout.finishRefresh()
                // Scrolling happens only on the transition out of Loading, so repeated NotLoading
                // emissions, such as those during appends, do not make the list jump.
                if (lastRefreshState is LoadState.Loading) {
                    // 只有在有待滚动到顶部的刷新请求时才滚动到顶部
                    // 使用标志位来决定是否应该滚动到顶部
                    if (pendingScrollToTopAfterRefresh) {
                        scrollToTop()
                        pendingScrollToTopAfterRefresh = false
                    }
                }
                // A completed refresh clears the forced state view, so the list shows again.
                forceStateViewForRefreshError = false
                // Exposure is checked here only while resumed, since onResume schedules its own
                // check.
                if (shouldTrackBehaviorExposure() && isResumed) {
                    scheduleExposureCheck()
                }
            }

            is LoadState.Error -> {
                // Ends the header with a failed result and drops any pending scroll.
                binding.refreshLayout.finishRefresh(false)
                pendingScrollToTopAfterRefresh = false
                // Example: a Feed pull-to-refresh that fails while notes are shown returns true
                // here and forces the error view. The same failure from NoteRefresh returns false,
                // and the old notes stay.
                forceStateViewForRefreshError = shouldShowRefreshErrorView(adapter.itemCount > 0)
            }
        }

        // Handle States UI (Loading/Empty/Error) and List Visibility
        val appendState = loadState.append
        val refreshState = loadState.refresh
        val itemCount = adapter.itemCount
        // The full loading view needs an empty list or a forced state view, so a background
        // refresh leaves existing notes on screen.
        val showLoading =
            refreshState is LoadState.Loading &&
                (itemCount <= 0 || forceStateViewForRefreshError)
        // The empty screen needs both a finished refresh and no more pages; otherwise a zero count
        // during paging would flash it.
        val showEmpty = refreshState is LoadState.NotLoading && appendState.endOfPaginationReached && itemCount <= 0
        // Evaluated after the first when, so a forced state view set there makes this true.
        val showError = refreshState is LoadState.Error && shouldShowRefreshErrorView(itemCount > 0)

        // Order matters: loading wins over empty and error, and anything else shows the content.
        when {
            showLoading -> {
                showLoadingView()
            }

            showEmpty -> {
                showEmptyView()
            }

            showError -> {
                showErrorView()
            }

            else -> {
                showSuccessView()
            }
        }
        // The trigger is kept through Loading so the error decision can still see it, and is
        // cleared afterward.
        if (refreshState !is LoadState.Loading) {
            currentRefreshTrigger = null
        }
        lastRefreshState = loadState.refresh
    }

    private fun onPullToRefresh(it: RefreshLayout) {
        refreshList(RefreshTrigger.PullToRefresh)
    }

    private fun scrollToTop() {
        binding.recyclerView.scrollToPosition(0)
    }
    
    /**
     * Reports behavior exposure of the visible items
     */
    private fun reportExposure() {
        val adapter = adapter ?: return
        adapter.reportVisibleBehaviorExposure(binding.recyclerView)
    }

    /**
     * Removes any pending check before posting, so a burst of calls produces at most one report
     * after the next layout pass.
     */
    internal fun scheduleExposureCheck() {
        binding.recyclerView.removeCallbacks(exposureCheckRunnable)
        binding.recyclerView.post(exposureCheckRunnable)
    }

    override fun onResume() {
        super.onResume()
        if (shouldTrackBehaviorExposure()) {
            scheduleExposureCheck()
        }
        
        // 判断是否是第一次 resume
        val isFirstResume = !isDataFlowCollect
        // Starts collecting Paging data once per view; collectLatest cancels submission of an
        // older PagingData when a newer one arrives.
        if (!isDataFlowCollect) {
            isDataFlowCollect = true
            viewLifecycleScope.launch {
                feedViewModel.dataFlow.collectLatest {
                    adapter?.submitData(it)
                }
            }
        }
        
        // 登录状态变化检测
        val userDidChange = LoginRefreshHelper.checkUserChangeOnResume(this)
        
        // 清理 ScrollFixItemTouchHelper 的按压状态
        ScrollFixItemTouchHelper.clearPressView(resetAlpha = true)
        
        // 如果是关注信息流，返回时自动刷新数据
        // 逻辑：非首次启动 + 有新更新（或空状态）+ 无登录状态变化 -> 刷新
        if (shouldAutoRefreshFollowFeedOnResume(
                isFirstResume = isFirstResume,
                userDidChange = userDidChange
            )
        ) {
            // Only the follow feed qualifies, under the rules in
            // shouldAutoRefreshFollowFeedOnResume; refreshList records the time of this refresh.
            refreshList(RefreshTrigger.FollowFeedResume)
        }
    }

    /**
     * Behavior exposure is tracked for Feed and FollowFeed only.
     */
    internal fun shouldTrackBehaviorExposure() =
        when (feedType) {
            is NoteFeedFragment.FeedType.Feed,
            is NoteFeedFragment.FeedType.FollowFeed -> true
            else -> false
        }

    override fun onDestroy() {
        try {
            // Wrapped so a failure while destroying the guide popup is logged instead of
            // interrupting destruction.
            RecordAddWantGuidManager.getInstance().destroy()
        } catch (e: Exception) {
            DynaLog.e("Error dismissing popup window", e)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // 移除待处理的曝光检查回调
        binding.recyclerView.removeCallbacks(exposureCheckRunnable)
        // Clears all per-view state, so a new view from the same fragment instance restarts data
        // collection, the auto-refresh interval and error handling.
        scrollAwareLoader.detach()
        isDataFlowCollect = false
        pendingScrollToTopAfterRefresh = false
        lastFollowFeedAutoRefreshTime = 0L
        currentRefreshTrigger = null
        forceStateViewForRefreshError = false
        ScrollFixItemTouchHelper.clearPressView()
        adapterRef = null
        footerAdapter = null
        super.onDestroyView()
    }

    /**
     * An empty Feed shows the error screen with retry, an empty FollowFeed offers a way to the
     * note feed tab, and other kinds show a plain no-data message.
     */
    private fun showEmptyView() {
        binding.loadingContainer.root.isVisible = false
        when (feedType) {
            is NoteFeedFragment.FeedType.Feed -> {
                showErrorView()
            }

            is NoteFeedFragment.FeedType.FollowFeed -> {
                showNoFollowingView()
            }

            else -> {
                // Default empty state
                pageStateHost.render(
                    PageStates.empty(
                        message = appCtx.getString(R.string.common_ui_no_data)
                    )
                )
            }
        }

    }

    private fun showErrorView() {
        binding.loadingContainer.root.isVisible = false
        // The retry button calls retryRefresh, which refreshes with onlyRefresh set.
        pageStateHost.render(
            PageStates.error(
                message = getString(com.solnodex.symphony.R.string.data_error),
                retry = ::retryRefresh
            )
        )
    }

    private fun retryRefresh() {
        refreshList(RefreshTrigger.Retry, onlyRefresh = true)
    }

    internal fun refreshList(
        trigger: RefreshTrigger,
        noteId: String? = null,
        onlyRefresh: Boolean = false
    ) {
        // A programmatic request is ignored while the header is already refreshing; user requests
        // always proceed.
        if (!trigger.isRefreshByUser && binding.refreshLayout.isRefreshing) {
            return
        }
        currentRefreshTrigger = trigger
        // ORed so a scroll requested by an earlier trigger is not lost when a non-scrolling one,
        // such as PullToRefresh, arrives before loading ends.
        pendingScrollToTopAfterRefresh = pendingScrollToTopAfterRefresh || trigger.shouldScrollToTop
        if (trigger == RefreshTrigger.FollowFeedResume) {
            lastFollowFeedAutoRefreshTime = System.currentTimeMillis()
        }

        // When content is showing, a programmatic refresh first plays the header animation and
        // waits 500ms before calling the view model, so the header is visible during loading;
        // otherwise the refresh starts at once.
        if (!trigger.isRefreshByUser && binding.successContainer.isVisible) {
            binding.refreshLayout.autoRefresh(
                0, 5, 0.7f, true
            )
            viewLifecycleScope.launch {
                delay(500L)
                feedViewModel.refresh(noteId, onlyRefresh)
            }
            return
        }

        feedViewModel.refresh(noteId, onlyRefresh)
    }

    /**
     * Worked case: a FollowFeed with the same user and unread updates, not on its first resume,
     * whose last auto refresh was 10s ago. 10000 < 30000 gives false, and after 31s it gives true.
     */
    private fun shouldAutoRefreshFollowFeedOnResume(
        isFirstResume: Boolean,
        userDidChange: Boolean
    ): Boolean {
        if (feedType !is NoteFeedFragment.FeedType.FollowFeed) {
            return false
        }
        if (userDidChange) {
            return false
        }
        val hasNewUpdate = FollowNoteFeedUnreadDotHelper.hasUnreadCount()
        val shouldRefreshForNewUpdate = hasNewUpdate && !isFirstResume
        // A visible state view (loading, empty or error) justifies a refresh even on the first
        // resume or without unread updates.
        val showingRefreshableState = binding.stateView.isVisible
        if (!shouldRefreshForNewUpdate && !showingRefreshableState) {
            return false
        }
        val now = System.currentTimeMillis()
        return lastFollowFeedAutoRefreshTime == 0L ||
                now - lastFollowFeedAutoRefreshTime >= FOLLOW_FEED_RESUME_REFRESH_MIN_INTERVAL_MS
    }

    /**
     * True when there is nothing to show, when a state view is already forced, or for a
     * pull-to-refresh on Feed or FollowFeed; other failed refreshes keep the existing list.
     */
    private fun shouldShowRefreshErrorView(hasContent: Boolean): Boolean {
        if (!hasContent) {
            return true
        }
        if (forceStateViewForRefreshError) {
            return true
        }
        val isChannelPullRefresh =
            (feedType is NoteFeedFragment.FeedType.Feed || feedType is NoteFeedFragment.FeedType.FollowFeed) &&
                currentRefreshTrigger == RefreshTrigger.PullToRefresh
        return isChannelPullRefresh
    }

    private fun showNoFollowingView() {
        binding.loadingContainer.root.isVisible = false
        pageStateHost.render(
            PageStates.empty(
                message = appCtx.getString(com.solnodex.symphony.R.string.follow_list_empty),
                actionText = appCtx.getString(com.solnodex.symphony.R.string.click_to_go),
                action = ::openNoteFeedTab,
                style = PageStateStyle(icon = PlaceholderIcon.COFFEE)
            )
        )
    }

    /**
     * Returns without navigating when the login gate requires sign-in or the fragment has no
     * context.
     */
    private fun openNoteFeedTab() {
        if (AccountLoginGate.isLoginRequired(activity)) {
            return
        }
        val context = context ?: return
        MainActivity.startForNoteFeedTab(context, null)
    }

    private fun showLoadingView() {
        // A visitor's FollowFeed shows the empty screen instead of a loading spinner.
        if (feedType is NoteFeedFragment.FeedType.FollowFeed && AccountSessionProvider.isVisitor) {
            showEmptyView()
            return
        }
        binding.loadingContainer.root.isVisible = false
        pageStateHost.render(PageStates.loading(PageStateStyle(null, false, false, true, 100)))
    }

    private fun showSuccessView() {
        binding.loadingContainer.root.isVisible = false
        pageStateHost.render(PageState.Content)
    }

    /**
     * Explicitly uses the UserChangeHandler implementation of cacheId.
     */
    override fun cacheId(): Int = super<UserChangeHandler>.cacheId()

    /**
     * 清除并刷新 - 用户身份发生变化时的回调
     */
    override fun clearAndRefresh() {
        DynaLog.d("CommunityFeedFragment: 执行清除并刷新 - 用户身份发生变化")
        try {
            // 标记需要滚动到顶部
            pendingScrollToTopAfterRefresh = true
            // Calls the view model directly, bypassing refreshList, so it is not skipped during an
            // ongoing refresh and sets no trigger.
            feedViewModel.refresh(null, false)
            DynaLog.d("CommunityFeedFragment: 清除并刷新完成")
        } catch (e: Exception) {
            DynaLog.e("CommunityFeedFragment: 清除并刷新时发生异常", e)
        }
    }

    companion object {
        const val KEY_NOTE_ID = "note_id"
        /**
         * Minimum gap between resume-triggered refreshes of the follow feed, 30 seconds.
         */
        private const val FOLLOW_FEED_RESUME_REFRESH_MIN_INTERVAL_MS = 30_000L

        // 静态变量，用于存储外部指定的noteId
        var targetNoteId: String? = null
        
        /**
         * 创建推荐页Fragment实例
         * @param pageId 一级页ID
         * @param cards 信息流数据
         * @return CommunityFeedFragment实例
         */
        fun getFeedInstance(pageId: String?, cards: List<UIModel>?): CommunityFeedFragment {
            // Sets feedType while creating the instance, so it is stored in the arguments before
            // the fragment is added.
            return CommunityFeedFragment().apply {
                feedType = NoteFeedFragment.FeedType.Feed(pageId, cards)
            }
        }
        
        /**
         * 创建关注页Fragment实例
         * @param pageId 关注信息流一级页ID
         * @param cards 信息流数据
         * @return CommunityFeedFragment实例
         */
        fun getFollowFeedInstance(pageId: String?, cards: List<UIModel>?): CommunityFeedFragment {
            return CommunityFeedFragment().apply {
                feedType = NoteFeedFragment.FeedType.FollowFeed(pageId, cards)
            }
        }

        /**
         * 创建话题信息流Fragment实例
         * @param pageId 话题信息流一级页ID
         * @param cards 信息流数据
         * @return CommunityFeedFragment实例
         */
        fun getTopicFeedInstance(pageId: String?, cards: List<UIModel>?): CommunityFeedFragment {
            return CommunityFeedFragment().apply {
                feedType = NoteFeedFragment.FeedType.TopicFeed(pageId, cards)
            }
        }
    }
}
