/*
 * Shows a paged list of one content type's recently played or collected items, with batch
 * selection and deletion, play-all, playback of a single entry and opening of album details. Items
 * flow from viewModel.dataFlow into the paging adapter after two steps: in collection mode,
 * entries in CollectionsHelper.removedItemSetFlow are filtered out, and every item's index is
 * renumbered. The adapter's load states drive the pull-to-refresh layout and the empty, error or
 * content page state. Selection lives in the adapter and reaches the select-all icon and delete
 * button through checkAllFlow and totalCheckedFlow.
 */
package com.solnodex.symphony.mine.records

import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.filter
import androidx.paging.map
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvevia.solnodex_app.music.vm.PlayAnalyticsSourceInfo
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsListInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.widget.DynaStateView
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.adapter.LoadMoreStateAdapter
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.common.utils.EchoUtils
import com.solnodex.symphony.databinding.FragmentPlayHistoryBinding
import com.solnodex.symphony.helper.PlayMusicHelper
import com.solnodex.symphony.mine.records.albumdetails.AlbumDetailsActivity
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.mine.records.helper.PlayHistoryHelper
import com.solnodex.symphony.widget.state.PageStates
import dagger.hilt.android.AndroidEntryPoint
import splitties.fragmentargs.arg
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.scwang.smart.refresh.layout.api.RefreshLayout

@AndroidEntryPoint
class PlayHistoryFragment : Hilt_PlayHistoryFragment<FragmentPlayHistoryBinding>() {

    companion object {
        /**
         * Stores both values through the arg delegates, so they survive in the fragment arguments,
         * and logs them at error level each time an instance is created.
         */
        fun getInstance(contentType: Int, isCollection: Boolean): PlayHistoryFragment {
            DynaLog.e("contentType=$contentType, isCollection=$isCollection")

            return PlayHistoryFragment().apply {
                this.contentType = contentType
                this.isCollection = isCollection
            }
        }
    }

    /**
     * Rebuilt from the arguments on every read. The setter discards its value, so the page name
     * always follows isCollection and the sub-page name follows contentType.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() = AnalyticsPageInfoProperty(
            pageName = if (isCollection) "我的收藏" else "最近播放",
            subPageName = EchoUtils.getEchoTypeName(contentType),
        )
        set(value) {}

    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = AnalyticsContentInfoProperty.default

    private val viewModel: PlayHistoryViewModel by viewModels()

    /**
     * The lambdas are only evaluated when the host needs them, so binding is read after the view
     * exists; rendering a state switches between stateView and successContainer.
     */
    private val pageStateHost: PageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { binding.stateView },
        contentView = { binding.successContainer },
    )

    /** 外部传入的音乐类别 */
    private var contentType: Int by arg()

    /** 是否为收藏列表 */
    private var isCollection: Boolean by arg()

    /** 用于显示历史列表 */
    private val playHistoryAdapter: PlayHistoryAdapter by lazy { createPlayHistoryAdapter() }

    /** 上下拉加载的布局 */
    private val playHistoryLoadStateAdapter: LoadMoreStateAdapter by lazy { createLoadStateAdapter() }

    /** adapter集合 */
    private val playHistoryConcatAdapter: ConcatAdapter by lazy { createConcatAdapter() }

    /**
     * Lazy, so the card name is resolved once on first use, after the arguments are readable, and
     * then shared by every tracking call.
     */
    private val analyticsCardInfo: AnalyticsCardInfoProperty by lazy { createAnalyticsCardInfo() }

    /** 创建上报中需要用到的卡片信息 */
    private fun createAnalyticsCardInfo(): AnalyticsCardInfoProperty {
        return AnalyticsCardInfoProperty(cardName = EchoUtils.getEchoTypeName(contentType))
    }

    /**
     * The three callbacks handle, in order, a favorite toggle, a content click for tracking, and
     * the item click that starts playback or opens details.
     */
    private fun createPlayHistoryAdapter(): PlayHistoryAdapter {
        return PlayHistoryAdapter(isCollection, contentType, viewLifecycleScope,
            { _, item, isFavorite ->
                val clickContent = if (isFavorite) "收藏" else "取消收藏"

                // isFavorite is the new state: true reports "收藏" and false reports "取消收藏".
                trackClickAction(
                    cardInfo = analyticsCardInfo,
                    contentInfo = AnalyticsContentInfoProperty(
                        contentName = item.name,
                        contentId = item.echoId.toString(),
                        contentType = item.contentType.toString(),
                    ),
                    clickType = AnalyticsClickType.ButtonClick,
                    clickName = clickContent,

                    listInfo = AnalyticsListInfoProperty(
                        performers = item.creatorName,
                        styleOfMusic = item.tagDesc,
                    ),
                )
            },
            { position, item ->
                trackClickAction(
                    cardInfo = analyticsCardInfo,
                    contentInfo = AnalyticsContentInfoProperty(
                        contentName = item.name,
                        contentId = item.echoId.toString(),
                        contentType = item.contentType.toString(),
                        contentOffset = (position + 1).toString(),
                    ),
                    clickType = AnalyticsClickType.ContentClick,

                    listInfo = AnalyticsListInfoProperty(
                        performers = item.creatorName,
                        styleOfMusic = item.tagDesc,
                    ),
                )
            },
            { position, bean ->
                if (bean.contentType in PlayHistoryHelper.playHistoryContentTypes) {
                    // 播放列表单一条目
                    viewLifecycleScope.launch(Dispatchers.Main) {
                        // Loading is shown on the main dispatcher and cleared only after the play
                        // helper returns, so the indicator spans the whole play call.
                        showLoading()
                        // The page name comes from analyticsPageInfo, which is never null here, so
                        // the empty-string fallback is not reached.
                        val analyticsSourceInfo = PlayAnalyticsSourceInfo(
                            sourcePageName = analyticsPageInfo?.pageName ?: "",
                            sourceCardName = analyticsCardInfo.cardName,
                        )

                        // Only the items already loaded into the adapter's snapshot are passed as
                        // the queue, together with the tapped position and echoId, so unloaded
                        // pages are not part of it.
                        if (isCollection) {
                            PlayMusicHelper.playCollections(
                                contentType,
                                position,
                                bean.echoId,
                                playHistoryAdapter.snapshot().items.map { it.data },
                                analyticsSourceInfo
                            )
                        } else {
                            PlayMusicHelper.playPlayRecords(
                                contentType,
                                position,
                                bean.echoId,
                                playHistoryAdapter.snapshot().items.map { it.data },
                                analyticsSourceInfo
                            )
                        }

                        hideLoading()
                    }
                } else {
                    // Content types outside PlayHistoryHelper.playHistoryContentTypes are not
                    // played in place; their details screen is opened with the bean itself.
                    AlbumDetailsActivity.start(
                        requireActivity(),
                        bean.contentType,
                        bean.echoId,
                        bean
                    )
                }
            }
        )
    }

    private fun createLoadStateAdapter(): LoadMoreStateAdapter {
        return LoadMoreStateAdapter(true, false)
    }

    private fun createConcatAdapter(): ConcatAdapter {
        // withLoadStateFooter wraps both adapters in a ConcatAdapter and feeds the footer the
        // adapter's append load state.
        return playHistoryAdapter.withLoadStateFooter(playHistoryLoadStateAdapter)
    }

    override fun initView(binding: FragmentPlayHistoryBinding) {
        // Gives the view model the arguments before the list is wired up and dataFlow is collected
        // below.
        viewModel.setup(contentType, isCollection)

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(null, LinearLayoutManager.VERTICAL, false)
            adapter = playHistoryConcatAdapter
        }

        binding.refreshLayout.setOnRefreshListener { layout ->
            onPagingRefresh(binding, layout)
        }

        playHistoryAdapter.checkAllFlow.onEach { isCheckAll ->
            binding.checkAll.setImageResourceDebounce(
                if (isCheckAll) {
                    R.drawable.ic_records_list_checked
                } else {
                    R.drawable.ic_records_list_unchecked
                }
            )
        }.launchInFragment()

        // The delete button is active only while at least one item is checked; at 0 it is dimmed
        // to 0.3 and disabled, so onDeleteClick is not reached.
        playHistoryAdapter.totalCheckedFlow.onEach {
            if (it > 0) {
                binding.checkAllDelete.alpha = 1f
                binding.checkAllDelete.isEnabled = true
            } else {
                binding.checkAllDelete.alpha = 0.3f
                binding.checkAllDelete.isEnabled = false
            }
        }.launchInFragment()

        // 不支持上拉加载
        binding.refreshLayout.setEnableLoadMore(false)
        // Holds back scroll-position restoration until the adapter has items, so a restored
        // position is not lost on an empty first page.
        playHistoryAdapter
            .stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        playHistoryAdapter.loadStateFlow.onEach { loadStateChange(it) }.launchInFragment()

        // 加载历史
        viewLifecycleScope.launchWhenCreated {
            // combine re-emits whenever either flow changes, so a removal hides matching items
            // without a reload. An item is dropped when any removed entry matches both its
            // contentType and echoId; find is linear, so each item costs one pass over the removed
            // set.
            val flow = if (isCollection) {
                viewModel.dataFlow.combine(
                    CollectionsHelper.removedItemSetFlow,
                ) { pagingData, removedItemSet ->
                    pagingData.filter { item ->
                        removedItemSet.find { removedItem ->
                            item.data.contentType == removedItem.contentType && item.data.echoId == removedItem.echoId
                        } == null
                    }
                }
            } else {
                viewModel.dataFlow
            }

            // collectLatest cancels the work of an older PagingData when a newer one arrives, and
            // the counters below start again at 0 for each emission.
            flow.collectLatest { pagingData ->
                var lastIndexTemp = 0
                var indexTemp = 0

                // Items get consecutive indexes in the order they pass through the map. For
                // example, if filtering removes the item with index 1, the item that had index 2
                // now gets index 1, and the adapter is told that old index 2 changed. An old index
                // of -1 triggers no notification.
                val pagingDataRes = pagingData.map { item ->
                    if (playHistoryAdapter.checkAllFlow.value) {
                        item.checked = true
                    }

                    lastIndexTemp = item.index
                    item.index = indexTemp++

                    if (lastIndexTemp != -1 && item.index != lastIndexTemp) {
                        playHistoryAdapter.notifyItemIndexChanged(lastIndexTemp)
                    }

                    item
                }

                playHistoryAdapter.submitData(pagingDataRes)
            }
        }

        // An echoId of -1 means a full reload: edit mode is left, positions are marked as possibly
        // changed, and paging refreshes. Any other id updates only that entry.
        CollectionsHelper.dataUpdateFlow.onEach { echoId ->
            if (echoId == -1L) {
                setCheckingStatus(false)
                playHistoryAdapter.markPositionMaybeChanged()
                playHistoryAdapter.refresh()
            } else {
                playHistoryAdapter.notifyEchoIdChanged(echoId)
            }
        }.launchInFragment()

        binding.startCheck.onClickWithDebounce { onBatchEditClick(it) }
        binding.checkAllComplete.onClickWithDebounce { onEditDoneClick(it) }
        binding.checkAll.onClickWithDebounce { onSelectAllClick(it) }
        binding.checkAllDelete.onClickWithDebounce { onDeleteClick(it) }

        // For content types 20 and 21 the header shows a title and a count taken from
        // CollectionsHelper, even outside collection mode, and a click on it does nothing. The
        // other types get the play-all button instead.
        if (contentType == 20 ||
            contentType == 21) {
            binding.playAllIcon.visibility = View.GONE
            binding.playAllTitle.text = if (contentType == 20) {
                "全部专栏"
            } else {
                "全部歌单"
            }
            binding.playAll.onClickWithDebounce { ignoreClick(it) }

            CollectionsHelper.getCountFlow(contentType).onEach {
                    binding.playAllCount.text = " $it"
                }.launchInFragment()
            binding.playAllCount.visibility = View.VISIBLE
        } else {
            binding.playAllIcon.visibility = View.VISIBLE
            binding.playAllTitle.text = "播放全部"
            binding.playAll.onClickWithDebounce { onPlayAllClick(it) }
            binding.playAllCount.visibility = View.GONE
        }

        // Lets the adapter mark whichever entry matches the echo currently playing.
        PlayMusicHelper.currentPlayingEchoInfoFlow.onEach {
                playHistoryAdapter.onPlayingEchoChanged(it)
            }.launchInFragment()


        // Reads the count flow's current value once. A count of 0 shows the empty page at once,
        // before paging reports its first load state.
        if (if (isCollection) {
                CollectionsHelper.getCountFlow(contentType)
            } else {
                PlayHistoryHelper.getCountFlow(contentType)
            }.value == 0) {
            showEmptyView()
        }
    }

    override fun initData() {
        // do nothing
    }

    /**
     * The adapters are fragment fields that outlive the view; clearing the adapter first lets the
     * RecyclerView unregister from it before the view goes away.
     */
    override fun onDestroyView() {
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen always exits batch-edit mode, so selection does not persist across a
        // pause.
        setCheckingStatus(false)
    }

    /** 刷新 */
    private fun onPagingRefresh(binding: FragmentPlayHistoryBinding, layout: RefreshLayout) {
        // Re-setting the same adapter with removal set to true recycles all current item views
        // before the new load starts.
        binding.recyclerView.swapAdapter(playHistoryConcatAdapter, true)
        playHistoryAdapter.markPositionMaybeChanged(true)
        playHistoryAdapter.refresh()
    }

    /** 加载失败点重试 */
    private fun onRetryClick() {
        playHistoryAdapter.retry()
    }

    /** 处理分页加载状态 */
    private fun loadStateChange(loadState: CombinedLoadStates) {
        // 刷新布局
        val refreshState = loadState.refresh
        // Scrolls to the top only when the load finished during a pull-to-refresh, then closes
        // both indicators. An error closes them marked as failed.
        when (refreshState) {
            is LoadState.NotLoading -> {
                if (binding.refreshLayout.isRefreshing) {
                    binding.recyclerView.scrollToPosition(0)
                }
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
            }
            is LoadState.Error -> {
                binding.refreshLayout.finishRefresh(false)
                binding.refreshLayout.finishLoadMore(false)
            }
            is LoadState.Loading -> Unit
        }

        // 根据状态显示不同的提示文本

        val youTrackAll = loadState.append


        val hasItem = playHistoryAdapter.hasNotNullItem()
        // Checked in order: the empty page needs a finished refresh, an append that reached the
        // end, and no loaded item. The error page needs no item and a failed refresh or append.
        // Otherwise content is shown, unless refresh is still loading, in which case the current
        // page state is kept.
        if ((refreshState is LoadState.NotLoading) && youTrackAll.endOfPaginationReached && !hasItem) {
            showEmptyView()
        } else if (!hasItem && (refreshState is LoadState.Error || youTrackAll is LoadState.Error)) {
            showErrorView()
        } else if (refreshState !is LoadState.Loading) {
            showSuccessView()
        }
    }

    /** 设置批量编辑状态 */
    private fun setCheckingStatus(isChecking: Boolean) {
        // Edit mode swaps the play-all header for the selection bar, and the reverse when it ends.
        playHistoryAdapter.setEditMode(isChecking)
        binding.checkingTitleContainer.visibility = if (isChecking) View.VISIBLE else View.GONE
        binding.playAllContainer.visibility = if (isChecking) View.GONE else View.VISIBLE
    }

    /** 批量编辑 */
    private fun onBatchEditClick(view: View) {
        trackButtonClick("批量")
        setCheckingStatus(true)
    }

    /** 全选 */
    private fun onSelectAllClick(view: View) {
        playHistoryAdapter.toggleCheckAll()
    }

    /** 删除 */
    private fun onDeleteClick(view: View) {
        // The checked list and the select-all flag are captured now, so the dialog deletes exactly
        // this selection. An empty selection returns before any tracking.
        val checkedData = playHistoryAdapter.getCheckedData()
        val isCheckAll = playHistoryAdapter.checkAllFlow.value

        if (checkedData.isEmpty()) {
            return
        }

        trackButtonClick("删除")

        showDeleteItemTipsDialog(checkedData, isCheckAll)
    }

    /** 播放全部 */
    private fun onPlayAllClick(view: View) {
        trackButtonClick("播放全部")

        // Without a position or item list, the helper starts from the whole list of this content
        // type.
        viewLifecycleScope.launch(Dispatchers.Main) {
            showLoading()

            val analyticsSourceInfo = PlayAnalyticsSourceInfo(
                sourcePageName = analyticsPageInfo?.pageName ?: "",
                sourceCardName = analyticsCardInfo.cardName,
            )

            if (isCollection) {
                PlayMusicHelper.playCollections(
                    contentType = contentType,
                    playSourceInfo = analyticsSourceInfo,
                )
            } else {
                PlayMusicHelper.playPlayRecords(
                    contentType = contentType,
                    playSourceInfo = analyticsSourceInfo,
                )
            }
            hideLoading()
        }
    }

    /** 完成 */
    private fun onEditDoneClick(view: View) {
        trackButtonClick("完成")
        setCheckingStatus(false)
    }

    /** 忽略点击 */
    private fun ignoreClick(view: View) {
        // do nothing;
    }

    /**
     * Button clicks are tracked with the shared card info and the default content info, with the
     * button text as the click name.
     */
    private fun trackButtonClick(buttonName: String) {
        trackClickAction(
            cardInfo = analyticsCardInfo,
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ButtonClick,
            clickName = buttonName,
        )
    }

    private fun showDeleteItemTipsDialog(
        checkedData: List<MyMusicBeanBase>,
        isDeleteAll: Boolean,
    ) {
        // Deletion runs only on confirmation; the dialog is shown in the child fragment manager
        // under the tag "deleteItems".
        DynaDialogHelper.createConfirmDialog(
            title = "确定删除所选内容？",
            onConfirm = {
                deleteItemsFromViewModel(checkedData, isDeleteAll)
            }
        ).show(childFragmentManager, "deleteItems")
    }

    private fun deleteItemsFromViewModel(list: List<MyMusicBeanBase>, isDeleteAll: Boolean) {
        // isDeleteAll is passed along so the view model can treat a select-all deletion apart from
        // a list of items.
        viewModel.deleteItems(list, isDeleteAll)
    }

    private fun stateStyle(icon: PlaceholderIcon? = null): PageStateStyle {
        return PageStateStyle(icon = icon)
    }

    /** 显示空页面 */
    private fun showEmptyView() {
        // Used both by the initial zero-count check and by loadStateChange when paging ends with
        // no items.
        pageStateHost.render(
            PageStates.empty(
                message = "海量Hi-Fi音频，快去收听",
                style = stateStyle(PlaceholderIcon.BOX),
            ),
        )
    }

    /** 显示错误页 */
    private fun showErrorView() {
        // The retry action calls onRetryClick, which asks the paging adapter to retry the failed
        // load.
        pageStateHost.render(
            PageStates.error(
                retry = { onRetryClick() },
                style = stateStyle(PlaceholderIcon.HEADPHONE),
            ),
        )
    }

    /** 显示正常内容 */
    private fun showSuccessView() {
        pageStateHost.render(PageState.Content)
    }

    /**
     * Returns the same view lifecycle owner, state view and content container that pageStateHost
     * is built from.
     */
    private fun lifecycleOwnerForView(): LifecycleOwner {
        return viewLifecycleOwner
    }

    private fun stateContainer(): DynaStateView {
        return binding.stateView
    }

    private fun bottomLayout(): View {
        return binding.successContainer
    }
}
