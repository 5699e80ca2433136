/*
 * Shows the user's favorited record boxes as a paged list with pull-to-refresh, a multi-select
 * delete mode and an offline tip, which appears either inside the list footer or as a banner under
 * the list. Paging data flows from viewModel.dataFlow into the adapter after each item is
 * renumbered. The adapter's load states then end the refresh, place the offline tip and choose the
 * empty, error or content page. The offline tip and its count come from the shared
 * CollectionsHelper.recordBoxOffline, and the list height it is compared with is measured once and
 * cached in the view model. Deleting goes from the confirm dialog to viewModel.deleteItems, then
 * back through removeRecordBox, which leaves edit mode and reloads.
 */
package com.solnodex.symphony.mine.records

import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.paging.LoadState
import androidx.paging.map
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.ui.dialog.DynaDialogHelper
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageAction
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.component.account.impl.login.AccountLoginGate
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.dp
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.lib.image.extensions.setImageResourceDebounce
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxItem
import com.solnodex.symphony.common.utils.EchoUtils
import com.solnodex.symphony.databinding.FragmentRecordBoxFavorotesBinding
import com.solnodex.symphony.knowledge.records.cratedigging.details.RecordBoxDetailsActivity
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.widget.state.PageStates
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RecordBoxFavoritesFragment : Hilt_RecordBoxFavoritesFragment<FragmentRecordBoxFavorotesBinding>() {

    companion object {
        fun getInstance() = RecordBoxFavoritesFragment()
    }

    /**
     * The adapter is created lazily and kept by the fragment, so it outlives any single view. Its
     * first callback ignores its arguments, the second routes through the item's action, and the
     * third clears the offline tip in LIST form.
     */
    private val adapter: RecordBoxFavoritesAdapter by lazy {
        RecordBoxFavoritesAdapter(
            { _, _ -> },
            { _, data -> handleRouter(data.action) },
            { cleanOffline(CleanOfflineType.LIST) }
        )
    }

    internal val viewModel: RecordBoxFavoritesViewModel by viewModels()

    /**
     * Views are passed as lambdas so they are read only when a state is rendered, after the
     * binding exists; the host switches between stateView and successContainer.
     */
    private val pageStateHost: PageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { binding.stateView },
        contentView = { binding.successContainer },
    )

    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = AnalyticsContentInfoProperty.default
    /**
     * The setter discards any value, so every read builds a fresh property; 113 is the same value
     * later passed to CollectionsHelper.getCountFlow.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty?
        get() {
            return AnalyticsPageInfoProperty(
                pageName = "我的收藏",
                subPageName = EchoUtils.getEchoTypeName(113)
            )
        }
        set(_) {}

    override fun initData() {
    }

    override fun initView(binding: FragmentRecordBoxFavorotesBinding) {
        // setup runs before any view-model flow is collected below.
        viewModel.setup()
        binding.apply {
            recyclerView.layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter
            refreshLayout.setOnRefreshListener {
                // Swapping the adapter for itself with removal enabled recycles every bound row,
                // so rows are rebound from the refreshed data instead of reused.
                recyclerView.swapAdapter(adapter, true)
                adapter.markPositionMaybeChanged(true)
                adapter.refresh()
            }

            adapter.checkAllFlow.onEach {
                checkAll.setImageResourceDebounce(if (it) R.drawable.ic_records_list_checked else R.drawable.ic_records_list_unchecked)
            }.launchInFragment()
            // The delete button is dimmed and disabled whenever nothing is checked, and enabled as
            // soon as one item is.
            adapter.totalCheckedFlow.onEach {
                if (it > 0) {
                    checkAllDelete.apply {
                        alpha = 1f
                        isEnabled = true
                    }
                } else {
                    checkAllDelete.apply {
                        alpha = 0.3f
                        isEnabled = false
                    }
                }
            }.launchInFragment()
            // Load more is off because paging appends by itself; the layout is only used for
            // pull-to-refresh.
            refreshLayout.setEnableLoadMore(false)
            // 监听数据更新
            adapter.loadStateFlow.onEach { state ->
                // 如果已经没有更多数据或者请求错误，立即结束刷新状态
                if (state.refresh is LoadState.NotLoading || state.refresh is LoadState.Error) {
                    refreshLayout.finishRefresh()
                    refreshLayout.finishLoadMore()
                }
                // Footer and offline-tip placement is only decided once appending is idle, so it
                // is not recalculated while a page is still loading.
                if (state.append is LoadState.NotLoading) {
                    val offline = CollectionsHelper.recordBoxOffline.value
                    if (!offline?.tips.isNullOrEmpty()) {
                        // 已到底且显示在 List 底部时
                        refreshLayout.post {
                            // The height is read inside post so the layout has been measured; -1
                            // means not yet measured, and after that the cached value is reused.
                            if (viewModel.refreshLayoutHeight == -1) {
                                viewModel.refreshLayoutHeight = refreshLayout.height
                            }
                            // Each offline entry is assumed to take 99dp, plus a 79dp footer, so 3
                            // entries need 3 × 99 + 79 = 376dp. If the list is shorter than that,
                            // the tip scrolls with the list as its footer; otherwise the fixed
                            // banner is shown instead.
                            val footerHeight = 79.dp
                            val listStateWithOffline =
                                viewModel.refreshLayoutHeight < offline!!.count * 99.dp + footerHeight
                            if (listStateWithOffline) {
                                adapter.offlineTip = offline.tips
                                includeOffline.root.isVisible = false
                            } else {
                                includeOffline.root.isVisible = true
                                includeOffline.tvTip.text = CollectionsHelper.recordBoxOffline.value?.tips
                                adapter.offlineTip = ""
                            }
                            adapter.updateFooterState(state.append, listStateWithOffline)
                        }
                    } else {
                        // With no tip, the banner is hidden and the footer flag compares only the
                        // entry count against the height, with no footer allowance.
                        adapter.offlineTip = ""
                        binding.includeOffline.root.isVisible = false
                        refreshLayout.post {
                            if (viewModel.refreshLayoutHeight == -1) {
                                viewModel.refreshLayoutHeight = refreshLayout.height
                            }
                            val listStateWithOffline =
                                viewModel.refreshLayoutHeight < (offline?.count).default() * 99.dp
                            adapter.updateFooterState(state.append, listStateWithOffline)
                        }
                    }
                }
                // The page counts as empty only when the refresh finished, appending reached its
                // end and the adapter holds no non-null item.
                val hasData = adapter.hasNotNullItem()
                val endOfPagination =
                    state.refresh is LoadState.NotLoading && state.append.endOfPaginationReached && !hasData
                when {
                    endOfPagination -> {
                        showEmptyView(CollectionsHelper.recordBoxOffline.value?.tips.isNullOrEmpty() == false)
                    }

                    // An error page replaces the list only when nothing is shown; with data
                    // present, an error leaves the list visible.
                    !hasData && (state.refresh is LoadState.Error || state.append is LoadState.Error) -> {
                        showErrorView()
                    }

                    // While a refresh is loading, none of the branches runs, so the previous page
                    // state stays on screen.
                    state.refresh !is LoadState.Loading -> {
                        showSuccessView()
                    }
                }
            }.launchInFragment()
            // 收集数据流
            viewLifecycleScope.launch {
                // collectLatest cancels work on an older PagingData once a newer one arrives.
                viewModel.dataFlow
                    .collectLatest { pagingData ->
                        var lastIndex = 0
                        var currentIndex = 0
                        adapter.submitData(pagingData.map {
                            // 如果是全选后加载的包
                            if (adapter.checkAllFlow.value) {
                                // Items loaded after "check all" arrive already checked, so
                                // selection covers pages that were not yet loaded.
                                it.checked = true
                            }
                            // Each item is given its position in load order. When its stored index
                            // was not -1 and differs, the adapter is told about the old index,
                            // e.g. stored 5 but loaded third becomes 2 and notifies 5.
                            val realIndex = it.index
                            lastIndex = realIndex
                            it.index = currentIndex++
                            // 如果index发生改变
                            if (lastIndex != -1 && it.index != realIndex) {
                                adapter.notifyItemIndexChanged(realIndex)
                            }
                            it
                        })
                    }
            }
            // 感知更新
            CollectionsHelper.boxFavoritesUpdateFlow.onEach {
                adapter.markPositionMaybeChanged(true)
                adapter.refresh()
            }.launchInFragment()
            // After a delete, edit mode is left before the reload, so the reloaded rows show no
            // checkboxes.
            viewModel.removeRecordBox.onEach {
                setCheckingStatus(false)
                adapter.markPositionMaybeChanged()
                adapter.refresh()
            }.launchInFragment()
            // The count is read first, then the tips are dropped while the count is kept, so both
            // branches see the tip gone.
            viewModel.cleanOffline.onEach { event ->
                val count = (CollectionsHelper.recordBoxOffline.value?.count).default()
                CollectionsHelper.updateRecordBoxOffline(null, count)
                when (event) {
                    CleanOfflineType.PAGE_BOTTOM -> {
                        includeOffline.root.visibility = View.GONE
                    }

                    CleanOfflineType.LIST -> { // 更新为普通 footer，并重新加一次刷新状态
                        adapter.offlineTip = ""
                        // Removing and re-inserting the last position makes the footer row rebind
                        // without the tip.
                        adapter.notifyItemRemoved(adapter.itemCount - 1)
                        adapter.notifyItemInserted(adapter.itemCount - 1)
                    }

                }
                // With no remaining offline entries, the empty page is shown with its button
                // visible.
                if (count == 0) {
                    showEmptyView(false)
                }
            }.launchInFragment()
            viewModel.removeLoading.onEach {
                if (it) {
                    this@RecordBoxFavoritesFragment.showLoading()
                } else {
                    this@RecordBoxFavoritesFragment.hideLoading()
                }
            }.launchInFragment()
            includeOffline.tvTipClick.onClickWithDebounce {
                // When the gate reports that login is required, the tap does nothing.
                if (AccountLoginGate.isLoginRequired(requireContext())) return@onClickWithDebounce
                cleanOffline(CleanOfflineType.PAGE_BOTTOM)
            }

            startCheck.onClickWithDebounce { setCheckingStatus(true) }
            checkAllComplete.onClickWithDebounce { setCheckingStatus(false) }
            checkAll.onClickWithDebounce { adapter.toggleCheckAll() }
            checkAllDelete.onClickWithDebounce {
                // The selection is captured before the dialog opens, and an empty selection opens
                // no dialog.
                val checkedData = adapter.getCheckedData()
                val isDeleteAll = adapter.checkAllFlow.value
                if (checkedData.isEmpty()) return@onClickWithDebounce
                showDeleteItemTipsDialog(checkedData, isDeleteAll)
            }
            // 播放全部
            playAllIcon.isVisible = false
            playAllTitle.text = "全部唱片箱"
            playAll.onClickWithDebounce {
            }
            CollectionsHelper.getCountFlow(113).onEach {
                playAllCount.text = " $it"
            }.launchInFragment()
            playAllCount.isVisible = true
        }
    }

    private fun cleanOffline(form: CleanOfflineType) {
        viewModel.cleanOffline(form)
    }

    override fun onDestroyView() {
        // Detaching here stops the fragment-held adapter from staying attached to this view's
        // RecyclerView after the view is destroyed.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    /**
     * Leaving the page ends edit mode, which also hides the checking title bar.
     */
    override fun onPause() {
        super.onPause()
        // 离开页面时，取消选中状态
        setCheckingStatus(false)
    }

    /**
     * The checking title bar and the play-all bar are shown in turn, never both at once.
     */
    private fun setCheckingStatus(isCheck: Boolean) {
        adapter.setEditMode(isCheck)
        binding.checkingTitleContainer.isVisible = isCheck
        binding.playAllContainer.isVisible = isCheck.not()
    }

    private fun showDeleteItemTipsDialog(checkedData: List<CollectRecordBoxItem>, isDeleteAll: Boolean) {
        // The delete request only starts when the dialog is confirmed; the result comes back
        // through removeRecordBox.
        val deleteTipsDialog = DynaDialogHelper.createConfirmDialog("确定删除所选内容？") {
            viewModel.deleteItems(checkedData, isDeleteAll)
        }
        deleteTipsDialog.show(childFragmentManager, "deleteItems")
    }

    /**
     * The button opens the details screen with a null argument and "recommend"; it is hidden when
     * an offline tip exists.
     */
    internal fun showEmptyView(hideBtn: Boolean) {
        pageStateHost.render(
            PageState.Empty(
                message = getString(R.string.data_box_favorite_error),
                action = if (hideBtn) null else PageAction(getString(R.string.go_taodie)) {
                    RecordBoxDetailsActivity.start(requireContext(), null, "recommend")
                },
                style = stateStyle(PlaceholderIcon.BOX),
            ),
        )
    }

    internal fun showErrorView() {
        // The offline banner is hidden here so it does not stay visible over the error page.
        binding.includeOffline.root.isVisible = false
        pageStateHost.render(
            PageStates.error(
                retry = {
                    adapter.retry()
                },
                style = stateStyle(PlaceholderIcon.HEADPHONE),
            ),
        )
    }

    internal fun showSuccessView() {
        pageStateHost.render(PageState.Content)
    }

    private fun stateStyle(
        icon: PlaceholderIcon? = null,
    ): PageStateStyle {
        return PageStateStyle(
            icon = icon,
        )
    }

    private fun trackButtonClick(buttonName: String) {

    }
}
