/*
 * Shows a paged list of notes whose scene (published, liked, collected, or topic, feed and follow
 * card lists) comes from a parcelled FeedType argument. initView hands that type to
 * NoteFeedViewModel, builds a NoteFeedAdapter wrapped with load-state header and footer adapters,
 * and feeds the view model's PagingData into it. The adapter's load-state flow then drives
 * loadStateChange, which picks the loading, empty, error or content page through pageStateHost.
 * The fields hasRenderedContent, forceShowRefreshErrorPage, lastRefreshState and lastRefreshTime
 * carry state from one refresh round to the next. onResume, retries and the user-change callback
 * all re-enter through refreshList, adapter.refresh or the view model. For collections, an offline
 * tip is shown either inside the footer or in a fixed overlay, depending on how tall the content
 * is.
 */
package com.solnodex.symphony.note.feed

import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.widget.DynaStateView
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.dpInt
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.MainFragment
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReleaseEntity
import com.solnodex.symphony.databinding.FragmentNoteFeedBinding
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.mine.mine.MineFragment
import com.solnodex.symphony.mine.mine.publish.RefreshPublishHelper
import com.solnodex.symphony.note.publish.NotePublishActivity
import com.solnodex.symphony.pagecontainer.MainPageContainerFragment
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.widget.CommonRandomRefreshHeader
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import com.solnodex.symphony.widget.ScrollFixItemTouchHelper
import com.solnodex.symphony.widget.state.PageStates
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.parcelize.Parcelize
import splitties.fragmentargs.arg
import splitties.init.appCtx
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.solnodex.symphony.common.data.solnodex.bean.items.card.MinePublicTopicConfig
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Hilt entry point whose clearAndRefresh is the UserChangeHandler override; onResume passes this
 * fragment to LoginRefreshHelper.checkUserChangeOnResume.
 */
@AndroidEntryPoint
class NoteFeedFragment : Hilt_NoteFeedFragment<FragmentNoteFeedBinding>(), UserChangeHandler {

    /**
     * 动速记列表所处场景。
     */
    interface FeedType : Parcelable {
        /**
         * The defaults describe a list off the mine tab with no cards: both offsets are 1, there
         * is no card id and no note card. Each subtype overrides only the answers its data can
         * give.
         */
        fun isMineTab(): Boolean = false
        fun isMineNote(): Boolean = false
        fun findFeedCardId(): Int? = null
        fun topicCardOffset(): Int = 1
        fun feedCardOffset(): Int = 1
        fun findCardIdStr(): String? = null
        fun hasNoteCard(): Boolean = false

        /**
         * 发布列表的类型。
         */
        @Parcelize
        data class Publish(
            /**
             * 用户的uid。
             */
            val uid: String,
            /**
             * 是否：我的
             */
            val mineTab: Boolean,
            /**
             * 是否展示：我的笔记
             */
            val mineNote: Boolean
        ) : FeedType {
            /**
             * Both flags come straight from the constructor values, so a publish list can be on
             * the mine tab without showing mine notes.
             */
            override fun isMineTab(): Boolean = mineTab
            override fun isMineNote(): Boolean = mineNote
        }

        /**
         * 喜欢列表的类型。
         */
        @Parcelize
        data class Liked(
            val mineTab: Boolean
        ) : FeedType {
            override fun isMineTab(): Boolean = mineTab
            /**
             * A liked list counts as a mine-note list whatever mineTab says.
             */
            override fun isMineNote(): Boolean = true
        }

        /**
         * 收藏列表的类型。
         */
        @Parcelize
        class Collection : FeedType {
            /**
             * A collection is never on the mine tab and always counts as a mine-note list.
             */
            override fun isMineTab(): Boolean = false
            override fun isMineNote(): Boolean = true
        }

        @Parcelize
        data class TopicFeed(
            val pageId: String?,
            val cards: List<UIModel>?
        ) : FeedType {
            /**
             * One-based position of the first topic-community card: null cards give 0 + 1 = 1, no
             * match gives -1 + 1 = 0, and cards [other, topic] give 1 + 1 = 2.
             */
            override fun topicCardOffset(): Int = (cards?.indexOfFirst {
                it.layoutTpl == UIModel.TYPE_PHONE_TOPIC_COMMUNITY
            } ?: 0) + 1

            /**
             * Same arithmetic as topicCardOffset, but it searches for the follow-record-note
             * template.
             */
            override fun feedCardOffset(): Int = (cards?.indexOfFirst {
                it.layoutTpl == UIModel.TYPE_PHONE_FOLLOW_RECORD_NOTE
            } ?: 0) + 1

            /**
             * Joins every card id with commas, so ids 3 and 7 give "3,7". Null cards give an empty
             * string.
             */
            override fun findCardIdStr(): String {
                return cards?.map { it.cardId }?.joinToString(",") ?: ""
            }

            /**
             * Returns the cardId of the first feed-record-note card, or null when cards is null or
             * holds no such card.
             */
            override fun findFeedCardId(): Int? {
                return cards?.firstOrNull { it.layoutTpl == UIModel.TYPE_PHONE_FEED_RECORD_NOTE }?.cardId
            }
        }

        @Parcelize
        data class Feed(
            val pageId: String?,
            val cards: List<UIModel>?
        ) : FeedType {
            /**
             * One-based position of the first feed-record-note card. Null cards give 1 and a
             * missing card gives 0.
             */
            override fun feedCardOffset(): Int = (cards?.indexOfFirst {
                it.layoutTpl == UIModel.TYPE_PHONE_FEED_RECORD_NOTE
            } ?: 0) + 1

            override fun findCardIdStr(): String {
                return cards?.map { it.cardId }?.joinToString(",") ?: ""
            }

            override fun findFeedCardId(): Int? {
                return cards?.firstOrNull { it.layoutTpl == UIModel.TYPE_PHONE_FEED_RECORD_NOTE }?.cardId
            }

            /**
             * The comparison with == true turns a null card list into false instead of null.
             */
            override fun hasNoteCard(): Boolean {
                return cards?.any { it.layoutTpl == UIModel.TYPE_PHONE_FEED_RECORD_NOTE } == true
            }
        }

        @Parcelize
        data class FollowFeed(
            val pageId: String?,
            val cards: List<UIModel>?
        ) : FeedType {
            /**
             * One-based position of the first follow-record-note card. Null cards give 1 and a
             * missing card gives 0.
             */
            override fun feedCardOffset(): Int = (cards?.indexOfFirst {
                it.layoutTpl == UIModel.TYPE_PHONE_FOLLOW_RECORD_NOTE
            } ?: 0) + 1

            override fun findCardIdStr(): String {
                return cards?.map { it.cardId }?.joinToString(",") ?: ""
            }

            override fun findFeedCardId(): Int? {
                return cards?.firstOrNull { it.layoutTpl == UIModel.TYPE_PHONE_FOLLOW_RECORD_NOTE }?.cardId
            }

            /**
             * True only when cards is non-null and holds a follow-record-note card.
             */
            override fun hasNoteCard(): Boolean {
                return cards?.any { it.layoutTpl == UIModel.TYPE_PHONE_FOLLOW_RECORD_NOTE } == true
            }
        }
        
    }

    /**
     * The view model is scoped to this fragment, so it survives view recreation and keeps the
     * paging data.
     */
    internal val noteFeedViewModel by viewModels<NoteFeedViewModel>()

    /**
     * Resolved lazily on first use. The parent's navigator view model is shared only when the
     * direct parent is a MainPageContainerFragment; otherwise this is null and the title-height
     * padding is never applied.
     */
    private val navigatorViewModel by lazy {
        if (parentFragment is MainPageContainerFragment) {
            viewModels<MainPageContainerNavigatorViewModel>(ownerProducer = { requireParentFragment() })
                .value
        } else {
            null
        }
    }

    /**
     * The arg delegate stores the type in the fragment's arguments bundle, which is why FeedType
     * is Parcelable. It must be set through setFeedType before the view is created.
     */
    private var feedType by arg<FeedType>()
    /**
     * The RecyclerView's ConcatAdapter holds the strong reference. getAdapter returns null after
     * onDestroyView clears this field.
     */
    private var adapterRef: WeakReference<NoteFeedAdapter>? = null
    /**
     * Stamped when a refresh moves from Loading to NotLoading and read by the
     * NoteFeedRefreshHelper checks in onResume. clearAndRefresh resets it to 0.
     */
    private var lastRefreshTime = 0L
    /**
     * Each lambda is evaluated against the current binding, so the host always targets the views
     * of the live view lifecycle.
     */
    private val pageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { getStateView() },
        // getStateContainer gives the list's container (the content), getContentContainer the state view's.
        contentView = { getStateContainer() },
        stateContainer = { getContentContainer() }
    )
    /**
     * Becomes true once a content page with items has been shown. While it is true, a refresh that
     * finds the adapter empty keeps the content page instead of switching to loading or error,
     * unless forceShowRefreshErrorPage is set.
     */
    private var hasRenderedContent = false
    /**
     * 为 true 时，刷新过程中强制展示整页的加载/错误状态。
     */
    private var forceShowRefreshErrorPage = false
    /**
     * 上一轮 refresh 的 LoadState，用于判断一次刷新是否刚完成。
     */
    private var lastRefreshState: LoadState? = null

    /**
     * Created only for publish lists that show mine notes; topicConfigCollector sends topic config
     * updates to it.
     */
    internal var headerAdapter: NoteFeedLoadHeaderAdapter? = null
    
    /**
     * Holds the offline tip text and where it is placed. applyOfflineDisplay rebinds its single
     * row at position 0.
     */
    private var footerAdapter: NoteFeedLoadBottomAdapter? = null

    override val analyticsContentInfo: AnalyticsContentInfoProperty? = AnalyticsContentInfoProperty.default

    /**
     * The setter discards values and the getter recomputes from feedType on every read. A
     * TopicFeed with a null pageId gets -1 as its suffix; Feed and FollowFeed fall into else and
     * give null.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        set(value) {}
        get() {
        return when(feedType) {
            is FeedType.TopicFeed -> {
                AnalyticsPageInfoProperty("一级页${(feedType as FeedType.TopicFeed).pageId ?: -1}")
            }
            is FeedType.Collection -> {
                AnalyticsPageInfoProperty("我的收藏")
            }
            is FeedType.Publish,
            is FeedType.Liked -> {
                AnalyticsPageInfoProperty((if (feedType.isMineTab()) "我的" else "用户主页"))
            }
            else -> null
        }
    }

    /**
     * Nothing to prepare here: data loading starts from initView through the view model.
     */
    override fun initData() {
    }

    override fun initView(binding: FragmentNoteFeedBinding) {

        // Runs first so the view model knows the scene before dataFlow is collected and before any
        // refresh reaches it.
        noteFeedViewModel.setup(feedType)

        // The analytics callback returns this fragment as the container, and want clicks go to
        // onToggleWant, which forwards them to the view model.
        val adapter = NoteFeedAdapter(feedType, object : AnalyticsContainerCallback {
            override fun getContainer(): AnalyticsContainer = this@NoteFeedFragment
        }, 1, onWantClickListener = { id, entity ->
            onToggleWant(id, entity)
        })
        adapterRef = WeakReference(adapter)
        /** 设置刷新头部样式 */
        binding.refreshLayout.apply {
            setRefreshHeader(CommonRandomRefreshHeader(requireContext()))
            // Pull-to-refresh and overscroll drag are enabled only for collections; for other
            // types the spinner never starts by hand.
            setEnableRefresh(feedType is FeedType.Collection)
            setEnableOverScrollDrag(feedType is FeedType.Collection)

            setOnRefreshListener { refreshLayout ->
                onRefreshRequested(refreshLayout)
            }
        }

        // With no item animator, the frequent partial rebinds that carry the "refreshNumber"
        // payload are applied without change animations.
        binding.recyclerView.itemAnimator = null
        binding.refreshLayout.setEnableLoadMore(false)

        // Every CombinedLoadStates emission goes through loadStateChange, which updates both the
        // refresh spinner and the page state.
        adapter.loadStateFlow.onEach { loadState ->
            loadStateChange(loadState, adapter)
        }.launchInFragment()

        // After each page update the item decorations are recomputed, so spacing that depends on
        // item position matches the new list.
        viewLifecycleScope.launch {
            adapter.onPagesUpdatedFlow.collect {
                binding.recyclerView.invalidateItemDecorations()
            }
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)

        // 创建 footer 适配器，仅收藏的情况下提供离线清理点击
        footerAdapter =  NoteFeedLoadBottomAdapter(
            notMoreTip = "全部加载完毕",
            onOfflineClickListener = if (feedType is FeedType.Collection) {
                { onOfflineCleanClick() }
            } else {
                null
            }
        )
        // 创建布局列表
        val concatAdapter = when (feedType) {
            is FeedType.Publish -> {
                // Only mine-note publish lists get a header row. headerAdapter is assigned just
                // above, so the !! holds at this point.
                val concatAdapter = if ((feedType as FeedType.Publish).isMineNote()) {
                    // 创建 header 适配器（仅在 Mine 模式下使用）
                    headerAdapter = NoteFeedLoadHeaderAdapter()
                    adapter.withLoadStateHeaderAndFooter(headerAdapter!!, footerAdapter!!)
                } else {
                    adapter.withLoadStateFooter(footerAdapter!!)
                }
                concatAdapter
            }
            else -> {
                // Every other type, including a publish list that does not show mine notes, gets
                // only the footer row.
                adapter.withLoadStateFooter(footerAdapter!!)
            }
        }

        binding.recyclerView.adapter = concatAdapter

        // collectLatest cancels the submission of an older PagingData as soon as the view model
        // emits a newer one.
        viewLifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                noteFeedViewModel.dataFlow.collectLatest { pagingData ->
                    adapter.submitData(pagingData)
                }
            }
        }

        // After each page update, every item is rebound with the "refreshNumber" payload so that
        // counters refresh without a full rebind.
        viewLifecycleScope.launch {
            adapter.onPagesUpdatedFlow.collect {
                adapter.notifyItemRangeChanged(0, adapter.itemCount, "refreshNumber")
            }
        }

        adapter.relationOverlay.observeRelationEvents(viewLifecycleScope)

        // Lists off the mine tab drop the root's bottom padding.
        if (feedType.isMineTab().not()) {
            binding.root.apply {
                updatePadding(bottom = 0)
            }
        }

        (parentFragment?.parentFragment as? MineFragment)?.scrollToTopSharedFlow?.onEach {
            // Uses the grandparent MineFragment's scroll-to-top flow. Nothing is collected when
            // the grandparent is some other fragment.
            binding.recyclerView.smoothScrollToPosition(0)
        }?.let { it.launchInFragment() }

        // Pull-down hand-off to an enclosing MineFragment is wired here, and LoginRefreshHelper
        // binds to this fragment.
        bindMineStatePageRefreshInterop()
        LoginRefreshHelper.bindToFragment(this)
        
        // 监听导航ViewModel的标题区域高度变化
        navigatorViewModel?.titleContainerHeight?.onEach { height ->
            binding.recyclerView.updatePadding(top = height)
        }?.let { it.launchInFragment() }

        // While the add-want guide is shown, the publish state on a MainFragment grandparent is
        // switched off, and it is restored when the guide closes. The offset argument is 40 only
        // for Publish or Liked lists off the mine tab; it is 98 in every other case.
        noteFeedViewModel.showAddWantGuid.onEach { event ->
                if (event.isShow) {
                    (parentFragment?.parentFragment as? MainFragment)?.updatePublishState(false, true)
                    RecordAddWantGuidManager.getInstance().show(requireView(), 0, if (feedType is FeedType.Publish || feedType is FeedType.Liked) {
                        if (feedType.isMineTab()) 98 else 40
                    } else 98, event) {
                        (parentFragment?.parentFragment as? MainFragment)?.updatePublishState(true, true)
                    }
                }
            }.launchInFragment()
        // Topic config updates reach the header only on mine-note publish lists, which are the
        // only lists that have a header.
        if (feedType is FeedType.Publish && (feedType as FeedType.Publish).isMineNote()) {
            viewLifecycleScope.launch {
                RefreshPublishHelper.topicConfigFlow.collect(topicConfigCollector())
            }
        }

        // Collections observe the offline state and let the overlay's tip text start the same
        // clean-up as the footer.
        if (feedType is FeedType.Collection) {
            noteFeedViewModel.noteOffline.onEach { noteOffline ->
                handleOfflineState(noteOffline)
            }.launchInFragment()

            // 如果是收藏Feed需要出 离线清理
            binding.includeOffline.tvTipClick.onClickWithDebounce {
                onOfflineCleanClick()
            }
        }
    }

    /**
     * The footer always gets the tip text, or an empty string when there is none. If a tip exists,
     * its placement waits for updateOfflineDisplayPosition after paging ends. Without a tip, both
     * the footer variant and the overlay are hidden and footer row 0 is rebound.
     */
    private fun handleOfflineState(noteOffline: NoteOffline?) {
        val tips = noteOffline?.tips
        footerAdapter?.offlineTip = tips ?: ""
        // 有离线提示时保持当前展示
        if (!tips.isNullOrEmpty()) {
            return
        }
        footerAdapter?.showOfflineInFooter = false
        binding.includeOffline.root.visibility = View.GONE
        footerAdapter?.notifyItemChanged(0)
    }

    /**
     * First syncs the refresh spinner with the refresh state, then picks the page in the order
     * loading, empty, error, content. For example, a refresh that is Loading with 10 items already
     * shown and the flags clear falls to else and keeps the content page. The same refresh on a
     * first load with nothing shown gets the loading page.
     */
    private fun loadStateChange(loadState: CombinedLoadStates, adapter: NoteFeedAdapter) {
        when (loadState.refresh) {
            is LoadState.Loading -> {

            }

            is LoadState.NotLoading -> {
                // isRefreshing is still true here because finishRefresh runs on the next line, so
                // only a finished pull jumps back to the top.
                if (binding.refreshLayout.isRefreshing) {
                    binding.recyclerView.scrollToPosition(0)
                }
                binding.refreshLayout.finishRefresh()
                // A finished refresh ends the forced full-page mode that retryRefresh and
                // clearAndRefresh switch on.
                forceShowRefreshErrorPage = false
                // Checking the previous refresh state stamps the time only on a real Loading to
                // NotLoading change, not on repeated NotLoading emissions such as append updates.
                if (lastRefreshState is LoadState.Loading) {
                    lastRefreshTime = System.currentTimeMillis()
                }
            }

            is LoadState.Error -> {
                // Ends the spinner in its failed state; whether the error page shows is decided
                // below.
                binding.refreshLayout.finishRefresh(false)
            }
        }
        val append = loadState.append
        val hasData = adapter.itemCount > 0
        val isRefreshLoading = loadState.refresh is LoadState.Loading
        when {
            // The loading page replaces the list only when nothing has been shown yet or a
            // full-page state was forced.
            isRefreshLoading && ((!hasData && !hasRenderedContent) || forceShowRefreshErrorPage) -> {
                showLoadingView()
            }

            // Shows empty only when refresh has finished, append reports the end of pagination and
            // the adapter has no items.
            loadState.refresh is LoadState.NotLoading
                    && append.endOfPaginationReached
                    && !hasData -> {
                hasRenderedContent = false
                showEmptyView()
            }

            // Mirrors the loading condition, so a failed refresh over content that is already
            // shown keeps that content.
            loadState.refresh is LoadState.Error && ((!hasData && !hasRenderedContent) || forceShowRefreshErrorPage) -> {
                hasRenderedContent = false
                showErrorView()
            }

            else -> {
                // A content page with no items, for example while append is still loading, leaves
                // hasRenderedContent unchanged.
                if (hasData) {
                    hasRenderedContent = true
                }
                showSuccessView()
                // 收藏的情况下，尾部加载到底且刷新没有在进行时，更新离线提示位置
                if (feedType is FeedType.Collection &&
                    append.endOfPaginationReached &&
                    loadState.refresh is LoadState.NotLoading
                ) {
                    // The offline tip is placed only once every page is loaded, because its
                    // placement depends on the full scroll range.
                    updateOfflineDisplayPosition()
                }
            }
        }
        // Saved for the next call so that the Loading to NotLoading change can be seen.
        lastRefreshState = loadState.refresh
    }

    override fun onResume() {
        super.onResume()

        // 检查用户身份变更，如需清除和刷新会自动处理
        LoginRefreshHelper.checkUserChangeOnResume(this)

        // Clears any pressed-item state left from before the pause; clearPressView is called here
        // with true, unlike in onDestroyView.
        ScrollFixItemTouchHelper.clearPressView(true)
        // 通用更新 `refreshNumber`
        getAdapter()?.notifyItemRangeChanged(0, getAdapter()?.itemCount ?: 0, "refreshNumber")
        // False when the layout manager is not a LinearLayoutManager or the first visible item is
        // not at position 0.
        val isFirstItemVisible = binding.recyclerView.layoutManager.let {
            (it as? LinearLayoutManager)?.findFirstVisibleItemPosition() == 0
        }
        // A publish list refreshes when the adapter holds review data or the helper judges
        // lastRefreshTime stale. A liked list uses only the helper. Every other type never
        // refreshes on resume.
        val shouldRefresh = when (feedType) {
            is FeedType.Publish -> {
                getAdapter()?.hasReviewData() == true || NoteFeedRefreshHelper.mineNoteFeedNeedRefresh(lastRefreshTime)
            }

            is FeedType.Liked -> {
                NoteFeedRefreshHelper.likeFeedNeedRefresh(lastRefreshTime)
            }

            else -> false
        }
        // At the top, refreshList scrolls there and goes through the view model, and it does
        // nothing while the spinner is running. Further down, adapter.refresh reloads without
        // scrolling.
        if (isFirstItemVisible && shouldRefresh) {

            refreshList(onlyRefresh = true)
        } else if (shouldRefresh){
            // 如果不在第一个item位置且需要刷新，则刷新防止对列表显示位置再次定位，导致item跳变
            getAdapter()?.refresh()
        }
    }

    /**
     * The adapter references are dropped before super so that nothing stale is reached after the
     * view is gone.
     */
    override fun onDestroyView() {
        // 清理按压视图状态
        ScrollFixItemTouchHelper.clearPressView()
        // 清理适配器引用，防止内存泄漏
        adapterRef = null
        footerAdapter = null
        super.onDestroyView()
    }

    companion object {

        /**
         * Each factory creates the fragment and stores its FeedType in the arguments before the
         * fragment is attached.
         */
        fun getCollectionInstance(): Fragment {
            val fragment = NoteFeedFragment()
            fragment.setFeedType(FeedType.Collection())
            return fragment
        }

        fun getLikedInstance(uid: String, isMineTab: Boolean): Fragment {
            val fragment = NoteFeedFragment()
            fragment.setFeedType(FeedType.Liked(isMineTab))
            return fragment
        }

        fun getPublishInstance(uid: String, isMineTab: Boolean, isMineNote: Boolean): Fragment {
            val fragment = NoteFeedFragment()
            fragment.setFeedType(FeedType.Publish(uid, isMineTab, isMineNote))
            return fragment
        }

    }

    /**
     * Returns null once the view has been destroyed or the adapter has been collected.
     */
    private fun getAdapter(): NoteFeedAdapter? {
        return adapterRef?.get()
    }

    /**
     * 外层个人页存在时，状态容器已滚到顶部的下拉手势交还给外层判断是否接管。
     */
    private fun bindMineStatePageRefreshInterop() {
        // The touch hand-off is needed only when some ancestor fragment is a MineFragment.
        if (findParentMineFragment() == null) return

        // On a move event, if the state container cannot scroll further up, the outer page may
        // intercept the drag. Returning false lets the touch continue to the container.
        binding.stateContainer.setOnTouchListener { view, event ->
            if (event.actionMasked == MotionEvent.ACTION_MOVE && !view.canScrollVertically(-1)) {
                allowAncestorsToInterceptTouch(view)
            }
            false
        }
    }

    /**
     * Walks up the view parents to the root and clears the disallow-intercept flag on each one.
     */
    private fun allowAncestorsToInterceptTouch(view: View) {
        var currentParent = view.parent
        while (currentParent != null) {
            currentParent.requestDisallowInterceptTouchEvent(false)
            currentParent = (currentParent as? View)?.parent
        }
    }

    /**
     * Walks the parentFragment chain and returns the nearest MineFragment, or null when there is
     * none.
     */
    private fun findParentMineFragment(): MineFragment? {
        var currentParent = parentFragment
        while (currentParent != null && currentParent !is MineFragment) {
            currentParent = currentParent.parentFragment
        }
        return currentParent as? MineFragment
    }

    private fun onOfflineCleanClick() {
        // Counts the collected items in the current snapshot. The count is null when the adapter
        // is gone, and that null is still passed on.
        val noteCollectCount = getAdapter()?.snapshot()?.items?.count { it.isCollected() }
        noteFeedViewModel.cleanNoteCollect(noteCollectCount)
    }

    /**
     * forceShowPageState sets the flag that makes loadStateChange show the full-page loading or
     * error state; the flag is cleared on the next NotLoading.
     */
    private fun refreshList(newNoteId: String? = null, isRefreshByUser: Boolean = false, onlyRefresh: Boolean = false, forceShowPageState: Boolean = false) {
        // Calls that are not user-initiated are dropped while binding.refreshLayout.isRefreshing is true.
        if (!isRefreshByUser && binding.refreshLayout.isRefreshing) {
            return
        }
        if (forceShowPageState) {
            forceShowRefreshErrorPage = true
        }
        // 滚动到顶部后刷新
        binding.recyclerView.scrollToPosition(0)

        // The list is scrolled to the top before the view model reloads.
        noteFeedViewModel.refresh(newNoteId, onlyRefresh)

    }

    private fun onToggleWant(feedId: String, release: NoteReleaseEntity) {
        noteFeedViewModel.toggleWantList(feedId, release)
    }

    /**
     * Passing isRefreshByUser lets a pull go through even though the spinner is already running.
     */
    private fun onRefreshRequested(refreshLayout: RefreshLayout) {
        refreshList(null, isRefreshByUser = true)
    }

    /**
     * A delegated private property gets a generated setFeedType accessor, so the JVM name of this
     * method is changed to avoid a signature clash.
     */
    @JvmName("feedTypeOf")
    private fun setFeedType(feedType: FeedType) {
        this.feedType = feedType
    }

    private fun showSuccessView() {
        pageStateHost.render(PageState.Content)
    }

    /**
     * The retry action reloads through retryRefresh, which forces the full-page state so that the
     * loading page appears again.
     */
    private fun showErrorView() {
        pageStateHost.render(
            PageStates.error(
                message = appCtx.getString(R.string.data_error),
                retry = { retryRefresh() },
                style = noteFeedStateStyle(PlaceholderIcon.HEADPHONE)
            )
        )
    }

    /**
     * Only a mine-note publish list offers a publish action. TopicFeed, Feed and FollowFeed match
     * no branch and render nothing.
     */
    private fun showEmptyView() {
        when (feedType) {
            is FeedType.Publish -> {
                if (feedType.isMineNote()) {
                    pageStateHost.render(
                        PageStates.empty(
                            message = appCtx.getString(R.string.publish_record_note_empty),
                            actionText = appCtx.getString(R.string.go_publish),
                            action = { openPublish() },
                            style = noteFeedStateStyle(PlaceholderIcon.NOTE)
                        )
                    )
                } else {
                    pageStateHost.render(
                        PageStates.empty(
                            message = appCtx.getString(R.string.publish_record_note_other_empty),
                            style = noteFeedStateStyle(PlaceholderIcon.NOTE)
                        )
                    )
                }
            }

            is FeedType.Liked -> {
                pageStateHost.render(
                    PageStates.empty(
                        message = appCtx.getString(R.string.publish_record_note_like_empty),
                        style = noteFeedStateStyle(PlaceholderIcon.NOTE)
                    )
                )
            }

            is FeedType.Collection -> {
                pageStateHost.render(
                    PageStates.empty(
                        message = appCtx.getString(R.string.no_collected_note),
                        style = noteFeedStateStyle(PlaceholderIcon.NOTE)
                    )
                )
            }
        }
    }

    /**
     * The loading page uses a 70 dp top offset instead of the default 28 dp; collections ignore it
     * because their style is full-screen.
     */
    private fun showLoadingView() {
        pageStateHost.render(
            PageStates.loading(
                style = noteFeedStateStyle(topOffsetDp = 70)
            )
        )
    }

    /**
     * Collections get a full-screen, centered placeholder; other lists place it below the top
     * using topOffsetDp.
     */
    private fun noteFeedStateStyle(
        placeholderIcon: PlaceholderIcon? = null,
        topOffsetDp: Int = 28
    ): PageStateStyle {
        return if (feedType is FeedType.Collection) {
            PageStateStyle(
                icon = placeholderIcon,
                fullScreen = true,
                centerInScreen = true
            )
        } else {
            PageStateStyle(
                icon = placeholderIcon,
                centerInScreen = false,
                topOffsetDp = topOffsetDp
            )
        }
    }

    /**
     * Collections use the full-screen state view, which pairs with stateContainerFull in
     * getContentContainer.
     */
    private fun getStateView(): DynaStateView {
        return if (feedType is FeedType.Collection) {
            binding.stateViewFull
        } else {
            binding.stateView
        }
    }

    private fun getStateContainer(): View = binding.successContainer

    /**
     * The run block returns binding.stateContainerFull, so collections get the full-screen
     * container and other lists get stateContainer.
     */
    private fun getContentContainer(): View {
        return if (feedType is FeedType.Collection) {
            binding.successContainer.run { binding.stateContainerFull }
        } else {
            binding.stateContainer
        }
    }

    /**
     * Forces the full-page state so that a retry from the error page shows loading instead of
     * leaving the list blank.
     */
    private fun retryRefresh() {
        refreshList(onlyRefresh = true, forceShowPageState = true)
    }

    /**
     * Does nothing when the fragment is detached and has no context.
     */
    private fun openPublish() {
        val context = context ?: return
        NotePublishActivity.start(context)
    }

    /**
     * Forces the full-page state, reloads both the adapter and the view model, returns to the top
     * and resets lastRefreshTime to 0. Any exception is logged, not rethrown.
     */
    override fun clearAndRefresh() {
        DynaLog.d("NoteFeedFragment: 执行清除并刷新 - 用户身份发生变化")
        try {
            forceShowRefreshErrorPage = true
            // 清除 adapter 数据并通过 ViewModel 重新请求
            getAdapter()?.refresh()
            noteFeedViewModel.refresh(null, false)
            binding.recyclerView.scrollToPosition(0)
            lastRefreshTime = 0L
            DynaLog.d("NoteFeedFragment: 清除并刷新完成")
        } catch (e: Exception) {
            DynaLog.e("NoteFeedFragment: 清除并刷新时发生异常", e)
        }
    }

    /**
     * Does nothing without a footer or a tip. post defers the measurement until the RecyclerView
     * has laid out the new items.
     */
    private fun updateOfflineDisplayPosition() {
        val adapter = footerAdapter ?: return
        val tipText = adapter.offlineTip

        if (tipText.isNullOrEmpty()) return

        // 使用 post 确保布局计算完成
        binding.recyclerView.post {
            applyOfflineDisplay(tipText)
        }
    }

    /**
     * If the content is taller than the visible height plus 58 dp, the tip goes into the footer;
     * otherwise a fixed overlay shows it. With a height of 1800 px and 58 dp as 174 px, a scroll
     * range of 2100 uses the footer and 1500 uses the overlay.
     */
    private fun applyOfflineDisplay(tipText: String?) {
        // 计算 recyclerView 的可滚动内容高度
        val scrollRange = binding.recyclerView.computeVerticalScrollRange()
        val visibleHeight = binding.refreshLayout.height
        val offlineHeight = 58.dpInt

        DynaLog.d("updateOfflineDisplayPosition: scrollRange=${scrollRange}, visibleHeight=${visibleHeight}, offlineHeight=${offlineHeight}")

        if (scrollRange > visibleHeight + offlineHeight) {
            // 内容填满屏幕，离线提示出现在 footer 的底部
            footerAdapter?.showOfflineInFooter = true
            binding.includeOffline.root.visibility = View.GONE
        } else {
            // 固定位置显示离线提示
            footerAdapter?.showOfflineInFooter = false
            binding.includeOffline.root.visibility = View.VISIBLE
            // 同步tipText到binding.includeOffline.tvTip
            binding.includeOffline.tvTip.text = tipText

        }
        footerAdapter?.notifyItemChanged(0)
    }

    /**
     * Every emitted config, null included, is forwarded to the header; nothing happens when no
     * header exists.
     */
    private fun topicConfigCollector(): FlowCollector<MinePublicTopicConfig?> = FlowCollector {
        // 更新 header
        headerAdapter?.updateTopicConfig(it)
    }

    /**
     * Tears down the shared add-want guide manager; a failure is logged so that super.onDestroy
     * still runs.
     */
    override fun onDestroy() {
        try {
            RecordAddWantGuidManager.getInstance().destroy()
        } catch (e: Exception) {
            DynaLog.e("Error dismissing popup window", e)
        }
        super.onDestroy()
    }


}
