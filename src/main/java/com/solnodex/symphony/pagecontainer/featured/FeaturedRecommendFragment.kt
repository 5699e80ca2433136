/*
 * Shows a paged list of featured recommendations for one page of the main container. The fragment
 * reads a page id and a cards JSON string from its arguments and turns the banner cards into a
 * comma-separated id string on the view model. It then builds an adapter whose callback sends item
 * clicks to navigation, video hand-off and click tracking, and feeds the view model's paging data
 * into that adapter. The adapter's load states drive the skeleton, the error page and the
 * pull-to-refresh and load-more indicators. Refresh events from MainTabRefreshHelper whose value
 * matches the page id scroll the list to the top and start an automatic refresh.
 */
package com.solnodex.symphony.pagecontainer.featured

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.analytics.AnalyticsContainer
import com.solnodex.analytics.AnalyticsContainerCallback
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.MainTabRefreshHelper
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.UIModel
import com.solnodex.symphony.communication.DynMethodChannel
import com.solnodex.symphony.databinding.FragmentFeaturedRecommendBinding
import com.solnodex.symphony.media.videoplayer.DynaListVideoPlayer
import com.solnodex.symphony.media.videoplayer.VideoSwitchHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import com.solnodex.symphony.pagecontainer.MainPageContainerNavigatorViewModel
import com.solnodex.symphony.pagecontainer.featured.adapter.FeaturedRecommendAdapter
import com.solnodex.symphony.pagecontainer.featured.adapter.helper.ScrollCalculatorHelper
import com.solnodex.symphony.pagecontainer.video.PostVideoDetailsActivity
import com.solnodex.symphony.widget.CommonRandomRefreshHeader
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import com.shuyu.gsyvideoplayer.GSYVideoManager

@AndroidEntryPoint
class FeaturedRecommendFragment :
    Hilt_FeaturedRecommendFragment<FragmentFeaturedRecommendBinding>() {

    //弱引用，允许垃圾回收器清理 adapter
    private var adapterRef: WeakReference<FeaturedRecommendAdapter>? = null
    /**
     * Null before initView runs and once the adapter has been collected. Inside initView, the
     * local adapter stays reachable through the refresh listener and coroutines that capture it.
     */
    private val adapter: FeaturedRecommendAdapter?
        get() = adapterRef?.get()

    private val viewModel: FeaturedRecommendViewModel by viewModels()
    /**
     * Scoped to the parent fragment, so this shares one instance with the parent.
     * requireParentFragment throws if this fragment is not hosted inside another fragment.
     */
    private val navigatorViewModel: MainPageContainerNavigatorViewModel by viewModels(
        ownerProducer = { requireParentFragment() }
    )

    /**
     * The lambdas are deferred, so binding and viewLifecycleOwner are only read when a state is
     * rendered, after the view exists.
     */
    private val pageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { binding.stateView },
        contentView = { binding.successContainer }
    )

    override fun initData() {}

    /**
     * Null when no arguments were set. It is used both to match tab refresh events and to build
     * the analytics page name.
     */
    internal val pageId: String? by lazy {
        arguments?.getString(ARG_PAGE_ID)
    }

    private fun initArguments() {
        // If the cards argument is missing, bannerCardIds keeps whatever value it already had.
        arguments?.getString(ARG_CARDS)?.let { cardsJson ->
            viewModel.bannerCardIds = parseCardIds(cardsJson)
        }
    }

    override fun initView(binding: FragmentFeaturedRecommendBinding) {
        navigatorViewModel.titleContainerHeight.onEach {
            // Keeps the content below the parent's title area by matching the top padding to its
            // height on every emission.
            binding.root.updatePadding(
                top = it
            )
        }.launchInFragment()
        // Runs before the adapter is created and before the paging flow is collected.
        initArguments()
        val adapter = FeaturedRecommendAdapter(
            object : FeaturedRecommendCallback {
                override val lifecycleOwner get() = viewLifecycleOwner

                override val activity: AppCompatActivity?
                    get() = this@FeaturedRecommendFragment.activity as? AppCompatActivity

                override fun onBannerClick(item: CardEpisodeModel) {
                    val activity = this@FeaturedRecommendFragment.activity ?: return
                    // A missing action or uri navigates with an empty string. A detached fragment
                    // returns early and skips the tracking as well.
                    NavigateRouterManager.navigate(activity,item.action?.uri?:"")
                    DynMethodChannel.instance().trackClick(
                        item.contentType.toString(),
                        item.entityId.toString()
                    )
                }

                override fun onImageTextSmallClick(item: CardListDetail) {
                    val activity = this@FeaturedRecommendFragment.activity ?: return
                    NavigateRouterManager.navigate(activity,item.action?.uri?:"")
                }

                override fun onImageTextLargeClick(item: CardListDetail) {
                    val activity = this@FeaturedRecommendFragment.activity ?: return
                    NavigateRouterManager.navigate(activity,item.action?.uri?:"")
                }

                override fun onPodcastClick(item: CardListDetail) {
                    val activity = this@FeaturedRecommendFragment.activity ?: return
                    NavigateRouterManager.navigate(activity,item.action?.uri?:"")
                }

                override fun onStationClick(item: CardListDetail) {
                    val activity = this@FeaturedRecommendFragment.activity ?: return
                    NavigateRouterManager.navigate(activity,item.action?.uri?:"")
                }

                override fun onStationPlayPauseClick(item: CardListDetail) {
                }

                override fun onVideoClick(item: CardListDetail, player: DynaListVideoPlayer) {
                    // 播放器当前是否正在播放
                    var isPlaying = false
                    // Both the player and the global manager must report playing. Only then is the
                    // state saved and the player set as last listener, so the detail page can
                    // continue playback.
                    if (player.isInPlayingState && GSYVideoManager.instance().isPlaying) {
                        isPlaying = true
                        // 保存当前播放状态
                        VideoSwitchHelper.savePlayState(player)
                        player.gsyVideoManager.setLastListener(player)
                    }

                    // 跳转到视频详情页继续播放
                    PostVideoDetailsActivity.start(
                        activity = (this@FeaturedRecommendFragment.activity ?: return),
                        entityId = (item.entityId ?: return),
                        coverUrl = item.pic?:"",
                        dynaVideoPlayer = player,
                        continuePlay = isPlaying
                    )
                    // Not reached when the activity or entityId is null, because the early returns
                    // above also skip tracking.
                    DynMethodChannel.instance().trackClick(
                        item.contentType.toString(),
                        item.entityId
                    )
                }
            },
            object : AnalyticsContainerCallback {
                override fun getContainer(): AnalyticsContainer = this@FeaturedRecommendFragment
            }
        )
        // The field holds only a weak reference; the strong reference stays local to initView.
        this.adapterRef = WeakReference(adapter)
        //下拉刷新
        binding.refreshLayout.setRefreshHeader(CommonRandomRefreshHeader(requireContext()))

        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null //去除默认动画
        // The skeleton shows at setup while the adapter holds no items. loadStateChange later
        // hides it.
        binding.skeletonView.root.isVisible = adapter.itemCount <= 0
        //下拉刷新
        binding.refreshLayout.setOnRefreshListener { callback ->
            adapter.refresh()
        }
        // Keeps the list interactive during a refresh.
        binding.refreshLayout.setDisableContentWhenRefresh(false)
        // 收集 Paging 数据流
        viewLifecycleScope.launch {
            // collectLatest cancels a pending submitData when newer PagingData arrives.
            viewModel.pagingDataFlow.collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
        viewLifecycleScope.launch {
            MainTabRefreshHelper.refreshPageShareFlow.collect {
                // When pageId is null, no event ever matches, because the string from toString is
                // never null.
                if (it.toString() == pageId){
                    // View access must happen on the main thread, since the shared flow may emit
                    // on another dispatcher.
                    withContext(Dispatchers.Main){
                        tryRefreshPage()
                    }
                }
            }
        }
        val scrollCalculatorHelper = ScrollCalculatorHelper()
        // Bound to the view lifecycle, so it follows the same lifetime as the RecyclerView.
        scrollCalculatorHelper.attachToRecyclerView(this.viewLifecycleOwner.lifecycle,binding.recyclerView)
        // 监听 Adapter 的加载状态，控制刷新/加载更多
        viewLifecycleScope.launch {
            adapter.loadStateFlow.collectLatest { loadStates ->
                loadStateChange(loadStates, adapter)
            }
        }
    }

    /**
     * The first branch picks the page state. An error in either refresh or append shows the error
     * view even when items are already listed. For example, refresh NotLoading with append Error
     * still renders the error page. During loading the current state is left unchanged.
     */
    internal fun loadStateChange(
        loadStates: CombinedLoadStates,
        adapter: FeaturedRecommendAdapter
    ) {
        if (loadStates.refresh is LoadState.Error || loadStates.append is LoadState.Error) {
            showErrorView()
        } else if (loadStates.refresh is LoadState.Loading || loadStates.append is LoadState.Loading) {
            //加载中
        } else {
            pageStateHost.render(PageState.Content)
        }
        // 下拉刷新
        when (val refreshState = loadStates.refresh) {
            is LoadState.Loading -> {
                // 骨架屏控制
                if (adapter.itemCount == 0) binding.skeletonView.root.isVisible =
                    true
            }

            is LoadState.NotLoading -> {
                // isRefreshing is checked before finishRefresh clears it. Only a pull or automatic
                // refresh scrolls back to the top, not a plain initial load.
                binding.skeletonView.root.isVisible = false
                // 刷新完成时把 RecyclerView 滚回顶部
                if (binding.refreshLayout.isRefreshing) {
                    binding.recyclerView.scrollToPosition(0)
                }
                // 结束下拉刷新
                binding.refreshLayout.finishRefresh()
            }

            is LoadState.Error -> {
                // 以失败状态结束下拉刷新
                binding.refreshLayout.finishRefresh(false)
                // The skeleton comes back only when the failed refresh left the list empty.
                if (adapter.itemCount == 0) binding.skeletonView.root.isVisible = true
            }
        }

// 加载更多（底部上拉）
        when (val appendState = loadStates.append) {
            is LoadState.Loading -> {
                // Any load-more indicator is closed while the next page loads.
                binding.refreshLayout.finishLoadMore()
            }

            is LoadState.NotLoading -> {
                // The footer is updated only when append is idle. The passed state carries whether
                // the end of pagination was reached.
                binding.refreshLayout.finishLoadMore()
                // 更新底部加载状态
                adapter.updateFooterState(loadStates.append)
            }

            is LoadState.Error -> {
                // 上拉报错则关闭加载圈
                binding.refreshLayout.finishLoadMore(false)
            }
        }
    }

    /**
     * 解析 cards 字符串，返回符合条件的 cardId
     */
    private fun parseCardIds(cardsJson: String): String {

        // Example: cards [{banner FF template, cardId 12}, {banner station template, cardId 7}]
        // produce "12,7". optInt gives 0 when cardId is missing or not numeric, and such entries
        // are dropped.
        val cardIds = mutableListOf<Int>()
        // An invalid array gives "". A bad element stops the loop but keeps the ids collected
        // before it.
        try {
            val jsonArray = org.json.JSONArray(cardsJson)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val layoutTpl = jsonObject.optString("layoutTpl")
                if (layoutTpl == UIModel.TYPE_PHONE_BANNER_FF || layoutTpl == UIModel.TYPE_PHONE_BANNER_STATION) {
                    val cardId = jsonObject.optInt("cardId")
                    if (cardId != 0) {
                        cardIds.add(cardId)
                    }
                }
                if(layoutTpl == UIModel.TYPE_PHONE_FEED_MIX){
                    // Writes the shared companion field, so the last feed-mix card wins across
                    // every instance. A missing cardId writes 0.
                    feedMixCardId = jsonObject.optInt("cardId")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return cardIds.joinToString(",")
    }


    /**
     * The name is the prefix plus the page id, or -1 when pageId is null. Assignments are ignored.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty(pageName = "一级页" + (pageId?:-1))
        set(value) {}

    override val analyticsContentInfo: AnalyticsContentInfoProperty = AnalyticsContentInfoProperty.default

    private fun retry() {
        // Not retried during a pull refresh, because that refresh already reloads. A collected
        // adapter makes this a no-op.
        if (!binding.refreshLayout.isRefreshing) {
            adapter?.retry()
        }
    }

    /**
     * The retry action calls retry, which asks the adapter to redo the failed load.
     */
    private fun showErrorView() {
        pageStateHost.render(
            PageState.Error(
                message = getString(R.string.data_error),
                action = PageAction(
                    text = getString(R.string.error_retry),
                    onClick = { retry() },
                ),
                style = PageStateStyle(icon = PlaceholderIcon.HEADPHONE),
            ),
        )
    }

    /**
     * 滚动到顶部并触发下拉刷新
     */
    internal fun tryRefreshPage() {
        // Leaves a refresh already in progress alone.
        if (binding.refreshLayout.isRefreshing) return
        // Scrolls before the header animates, so the refresh starts from the top.
        binding.recyclerView.scrollToPosition(0)
        binding.refreshLayout.autoRefresh(0, 5, 0.7f, false)
    }

    companion object {
        private const val ARG_PAGE_ID = "pageId"
        private const val ARG_CARDS = "cards"

        /** cards 中 phone_feed_mix 卡片的 cardId */
        var feedMixCardId: Int = 0

        /**
         * The values are stored in the arguments bundle instead of constructor parameters, so the
         * framework restores them when it recreates the fragment.
         */
        fun getInstance(pageId: String, cards: String): FeaturedRecommendFragment {
            val fragment = FeaturedRecommendFragment()
            val args = Bundle()
            args.putString(ARG_PAGE_ID, pageId)
            args.putString(ARG_CARDS, cards)
            fragment.arguments = args
            return fragment
        }

    }
}
