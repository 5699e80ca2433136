/*
 * Shows one tab of the "want" records as a paged list and switches between loading, empty, error
 * and content states as the Paging load states change. Pages flow from viewModel.dataFlow into a
 * RecordsCollectionListAdapter, which is shown with a load-more footer. The adapter's
 * loadStateFlow drives the page state, the end of pull-to-refresh and the scroll back to the top.
 * The activity-scoped RecordsWantContainerViewModel is shared with the sibling tabs: it holds the
 * selected tab index, takes this tab's filter button state and sends button clicks that open a
 * sort and edit popup. Sorting goes through a Flutter dialog activity, and outside refresh
 * requests arrive through RecordsManagerDataRefreshHelper, matched by tabId.
 */
package com.solnodex.symphony.knowledge.records.want

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LifecycleOwner
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.symphony.base.BaseViewBindingFragment
import com.solnodex.common.ui.widget.DynaStateView
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.R
import com.solnodex.symphony.common.adapter.LoadMoreStateAdapter
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.FragmentRecordsWantBinding
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel.FilterBtnState
import com.solnodex.symphony.knowledge.records.collection.helper.ListShowMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.knowledge.records.collection.popup.RecordsCollectionFilterPopup
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostDialogActivity
import com.solnodex.symphony.search.SearchActivity
import com.solnodex.symphony.widget.state.PageStates
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg
import splitties.fragmentargs.argOrNull
import splitties.init.appCtx

class RecordsWantFragment : BaseViewBindingFragment<FragmentRecordsWantBinding>() {

    /**
     * The lambdas are resolved only when the host needs them, so binding.stateView and
     * binding.successContainer are read after the view binding exists, under the fragment's view
     * lifecycle.
     */
    private val pageStateHost: PageStateHost by pageStateHost(
        lifecycleOwner = { resolveLifecycleOwner() },
        stateView = { dynaStateView },
        contentView = { emptyContainer },
    )

    private val viewModel by viewModels<RecordsWantListViewModel>()

    //传过来的tabID
    private var pageId by argOrNull<String>()
    /**
     * Required argument, compared with TAB_ID_ALL to pick the empty-state text, the search action
     * and whether item edit is allowed, and matched against refresh events.
     */
    private var tabId by arg<Int>()
    private var tabName by argOrNull<String>()
    /**
     * Compared with containerViewModel.curTabIndex to decide whether this tab is the selected one;
     * position 1 also always hides the filter button.
     */
    private var tabPosition by arg<Int>()

    /**
     * The getter never reads the backing field, so the setter has no visible effect: each read
     * builds a new property from a fixed prefix plus pageId, or the prefix alone when pageId is
     * null.
     */
    override var analyticsPageInfo: AnalyticsPageInfoProperty? = null
        get() = AnalyticsPageInfoProperty("一级页" + (pageId ?: ""))
        set(value) {
            field = value
        }
    override val analyticsContentInfo: AnalyticsContentInfoProperty
        get() = AnalyticsContentInfoProperty.default


    //顶部tab的vm
    private val containerViewModel: RecordsWantContainerViewModel by activityViewModels()
    /**
     * Set only in initView; until then, or once the reference is cleared, listAdapter is null and
     * every caller skips its work.
     */
    private var adapterRef: WeakReference<RecordsCollectionListAdapter>? = null
    private val listAdapter: RecordsCollectionListAdapter?
        get() = adapterRef?.get()

    companion object {

        // Opens as the all tab, the container's first tab.
        fun getInstance(pageId: String?): Fragment {
            return RecordsWantFragment().apply {
                this.pageId = pageId
                this.tabId = RecordsWantContainerFragment.TAB_ID_ALL
                this.tabPosition = 0
            }
        }
        // Used for any tab; position must be the tab's index in the container, because every
        // selected-tab check compares it with curTabIndex.
        fun getInstance2(pageId: String?, tabId: Int, tabName: String?, position: Int): Fragment {
            return RecordsWantFragment().apply {
                this.pageId = pageId
                this.tabId = tabId
                this.tabName = tabName
                this.tabPosition = position
            }
        }

    }

    /**
     * The result is dropped silently when it cannot be parsed, has no selectedSortId, or names a
     * code that is missing from the current sortInfos.
     */
    private val sortLauncher = registerForActivityResult(
            StartFlutterActivityForResult(
                    FlutterActivityLaunchConfigs.BackgroundMode.transparent,
                    FlutterBoostDialogActivity::class.java
            )
    ) {
        val result = FlutterActivityStartConfig.RecordsCollectionSortConfig.parseResult(it)
        val selectedSortItemCode = result?.selectedSortId ?: return@registerForActivityResult
        val selectedSortItem =
                viewModel.sortInfos.value.find { it.code == selectedSortItemCode } ?: return@registerForActivityResult
        viewModel.setSelectedSortItem(selectedSortItem)
    }

    private fun applyShowMode(mode: ListShowMode) {
        val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val totalCount = listAdapter?.itemCount
                if (totalCount != null) {
                    // 如果已经是Footer或者越加载完毕，占满一行
                    if (position >= totalCount) {
                        return 2
                    }
                }
                return 1
            }
        }
        val oldManager = binding.recyclerView.layoutManager as? LinearLayoutManager
        val firstPosition = oldManager?.findFirstVisibleItemPosition() ?: 0
        val manager = when (mode) {
            ListShowMode.SINGLE_COLUMN -> LinearLayoutManager(context)
            ListShowMode.DOUBLE_COLUMN -> GridLayoutManager(context, 2, RecyclerView.VERTICAL, false).apply {
                this.spanSizeLookup = spanSizeLookup
            }
        }
        binding.recyclerView.layoutManager = manager
        if (oldManager != manager) {
            manager.scrollToPositionWithOffset(firstPosition, 0)
        }
        listAdapter?.updateShowMode(mode)
    }

    override fun initView(binding: FragmentRecordsWantBinding) {
        // 传递tabId到ViewModel
        viewModel.tabId = tabId
        
        // A user's pull skips the isRefreshing guard in refreshList and calls listAdapter.refresh
        // directly.
        binding.refreshLayout.setOnRefreshListener { refreshList(true) }
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.addItemDecoration(RecordsWantItemDecoration())
        // 使用单列表
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val adapter =
                RecordsCollectionListAdapter(ListShowMode.SINGLE_COLUMN, pageId, { item, index ->
                    trackContentClick(item,index)
                },
                    { item, index ->  onEditItemClick(item, index)},
                        {view, item, index ->  trackItemExposure(view, item, index)})
        adapterRef = WeakReference(adapter)
        // The RecyclerView's adapter is the list adapter joined with the footer, so
        // listAdapter.itemCount never includes the footer row.
        binding.recyclerView.adapter = adapter.withLoadStateFooter(LoadMoreStateAdapter(showLoadingText = true, showNoMoreDataText = true))
        viewLifecycleScope.launch {
            // collectLatest cancels the previous submitData when a new PagingData arrives, so only
            // the newest generation stays attached.
            viewModel.dataFlow.collectLatest {
                adapter.submitData(it)
            }
        }
        // Saved scroll state is held back until the adapter has items, so an empty first page does
        // not use it up.
        adapter.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY

        adapter.loadStateFlow.launchInFragmentBinding { binding, loadState ->
            onLoadStatesChanged(adapter, binding,loadState)
        }
        // An emission is dropped when its refresh state matches the last passed one. The filter
        // then keeps only finished refreshes where prepend has reached its end and append has
        // not, and each of those scrolls to the top.
        adapter.loadStateFlow.distinctUntilChanged { old, new->
            old.refresh == new.refresh
        }.filter { loadState ->
            loadState.refresh is LoadState.NotLoading
                && loadState.prepend.endOfPaginationReached
                && loadState.append.endOfPaginationReached.not()
        }.launchInFragmentBinding { _, _ ->
            scrollToTopOnLoad(binding)
        }
        // Every tab receives these clicks; onFilterSortClick ignores them unless this tab is the
        // selected one.
        containerViewModel.filterBtnClickSharedFlow.launchInFragmentBinding { binding, isDoubleColumn ->
            onFilterButtonClick(binding, isDoubleColumn)
        }
        
        // 监听数据刷新事件
        RecordsManagerDataRefreshHelper.refreshTabShareFlow.launchInFragmentBinding { binding, tabId ->
            if (tabId == this@RecordsWantFragment.tabId) {
                // Refreshes from outside take the non-user path, which is skipped while a refresh
                // is already running.
                refreshList()
            }
        }
    }

    override fun initData() {
    }

    private fun onSortClick() {
        trackButtonClick("排序")
        val sortInfos = viewModel.sortInfos.value
        // With no sort options loaded, the sort page is not opened at all.
        if (sortInfos.isEmpty()) {
            return
        }
        // When nothing is selected yet, the first sort option is shown as the current one.
        val currentCode = viewModel.selectedSortItem.value?.code ?: sortInfos.first().code
        sortLauncher.launch(
                FlutterActivityStartConfig.RecordsCollectionSortConfig(
                        sortInfos,
                        currentCode,
                        pageName = analyticsPageInfo?.pageName,
                        cardName = "",
                        cardOffset = "",
                )
        )
    }

    private fun onSortButtonClick() {
        onSortClick()
    }

    private fun onEditButtonClick() {
        editClick()
    }

    private fun onNoOp() {
        // No-op
    }

    private fun editClick() {
        // Passes only the pages loaded so far, without placeholders, and does nothing once the
        // adapter is gone.
        val itemSnapshot = listAdapter?.snapshot() ?: return
        viewModel.onEditListClick(itemSnapshot.items ?: return, pageName = analyticsPageInfo?.pageName.orEmpty())
        trackButtonClick("编辑")
    }

    private fun noData(): Boolean {
        // Reads the inner list adapter, so the footer row never makes an empty list count as
        // having data.
        return listAdapter?.itemCount.default() < 1
    }

    private fun trackButtonClick(buttonName: String) {
    }

    private fun onLoadStatesChanged(adapter: RecordsCollectionListAdapter, binding: FragmentRecordsWantBinding, loadStates:CombinedLoadStates) {
        loadStateChange(loadStates, adapter)
    }

    private fun scrollToTopOnLoad(binding: FragmentRecordsWantBinding) {
        binding.recyclerView.scrollToPosition(0)
    }

    private val dynaStateView: DynaStateView get() = binding.stateView
    private val emptyContainer: FrameLayout get() = binding.successContainer

    private fun loadStateChange(loadState: CombinedLoadStates, adapter: RecordsCollectionListAdapter) {
        // Load-state emissions can arrive while no view binding is present, and every branch below
        // touches the binding.
        if (isBindingNull()) {
            return
        }
        val isLoading = loadState.refresh is LoadState.Loading
        when (loadState.refresh) {
            is LoadState.Loading -> {
            }

            is LoadState.NotLoading -> {
                // A refresh that ends while the pull indicator is showing also returns the list to
                // the top.
                if (binding.refreshLayout.isRefreshing) {
                    binding.recyclerView.scrollToPosition(0)
                }
                binding.refreshLayout.finishRefresh()
            }

            is LoadState.Error -> {
                // Passing false closes the indicator as a failed refresh.
                binding.refreshLayout.finishRefresh(false)
            }
        }

        val isAppendCompleted = loadState.append.endOfPaginationReached
        // Order matters: for example, with refresh NotLoading, append not at its end and 0 items,
        // the first three branches all fail and the content view is shown, whereas an append error
        // shows the error view even when items are already on screen.
        if (isLoading && adapter.itemCount == 0) {
            showLoadingView()
        } else if (loadState.refresh is LoadState.NotLoading && isAppendCompleted && adapter.itemCount == 0) {
            showEmptyView()
        } else if (loadState.refresh is LoadState.Error || loadState.append is LoadState.Error){
            showErrorView()
        } else {
            showSuccessView()
            // 首次加载数据时，数据为空，触发数据刷新
            if (RecordsManagerDataRefreshHelper.wantTabTotalCount == 0) {
                RecordsManagerDataRefreshHelper.refreshWantTabEvent()
            }
        }
    }

    private fun refreshList(isRefreshByUser: Boolean = false){
        // Stops an outside refresh from starting a second one while the indicator is already
        // active.
        if (!isRefreshByUser && binding.refreshLayout.isRefreshing) {
            return
        }
        binding.recyclerView.scrollToPosition(0)
        // The outside path does not call the adapter; it starts the layout's auto refresh and
        // relies on the refresh listener set in initView to reach listAdapter.refresh.
        if (!isRefreshByUser) {
            binding.refreshLayout.autoRefresh(0, 5, 0.7f,false)
        } else {
            listAdapter?.refresh()
        }
    }


    override fun onResume() {
        super.onResume()
        // Sends the filter state again when returning to the screen, worked out from the current
        // item count since no state is passed.
        changeFilterState()
    }

    private fun onFilterSortClick() {
        // Only the selected tab opens the popup, and only when its list has at least one item.
        if (containerViewModel.curTabIndex != tabPosition){
            return
        }
        if (noData()) {
            return
        }
        // Falls back to the first sort option's description, then to an empty string.
        val desc =
            viewModel.selectedSortItem.value?.desc ?: viewModel.sortInfos.value.firstOrNull()?.desc
        val pop = RecordsCollectionFilterPopup(
                this,
                sortDec = desc ?: "",
                sortCallback = this::onSortButtonClick,
                filterCallback = this::onNoOp,
                editCallback = this::onEditButtonClick
            )
        pop.setupAndShow(binding.vFilterAnchor)
    }

    private fun showErrorView() {
        changeFilterState(FilterBtnState.ShowUnable)
        val state = PageStates.error(
            message = appCtx.getString(R.string.data_error),
            retry = ::onRetryClick
        )
        pageStateHost.render(state)
    }

    private fun onRetryClick() {
        // Besides reloading this list, it fires the shared want-tab refresh event so the
        // container's data can reload too.
        listAdapter?.refresh()
        RecordsManagerDataRefreshHelper.refreshWantTabEvent()
    }

    private fun showLoadingView() {
        changeFilterState(FilterBtnState.ShowUnable)
        pageStateHost.render(PageState.Loading())
    }

    private fun showSuccessView() {
        changeFilterState(FilterBtnState.ShowEnable)
        pageStateHost.render(PageState.Content)
    }

    /*
     *   如果我想要的没数据，那么展示添加逻辑
     * */
    private fun showEmptyView() {
        changeFilterState(FilterBtnState.ShowUnable)
        // Only the all tab gets a working button; other tabs show the same action text with no
        // action attached.
        val action = if (tabId == RecordsWantContainerFragment.TAB_ID_ALL) ::openSearch else null
        val state = PageStates.empty(
            message = appCtx.getString(
                if (tabId == RecordsWantContainerFragment.TAB_ID_ALL) {
                    R.string.no_want_records_added
                } else {
                    R.string.data_no_sale_records
                }
            ),
            actionText = appCtx.getString(R.string.go_look_for),
            action = action,
            style = PageStateStyle(
                icon = PlaceholderIcon.BOX
            )
        )
        pageStateHost.render(state)
    }

    private fun openSearch() {
        SearchActivity.start(requireActivity(), false)
    }

    private fun onFilterButtonClick(binding: FragmentRecordsWantBinding, isDoubleColumn: Boolean) {
        onFilterSortClick()
    }

    private fun changeFilterState(state: FilterBtnState? = null) {
        // 未选中状态，直接返回
        if (containerViewModel.curTabIndex != tabPosition){
            return
        }
        // The tab at position 1 always hides the button, whatever state was passed.
        if (tabPosition == 1) {
            containerViewModel.changeFilterState(FilterBtnState.Hide)
            return
        }
        // An explicit state wins; otherwise, for example, 3 items give ShowEnable and 0 items give
        // ShowUnable.
        val btnToShow = state ?: if (noData().not()) {
            FilterBtnState.ShowEnable
        }else{
            FilterBtnState.ShowUnable
        }
        containerViewModel.changeFilterState(btnToShow)
    }

    private fun resolveLifecycleOwner(): LifecycleOwner{
        return  viewLifecycleOwner
    }

    /**
     * 内容点击埋点
     */
    private fun trackContentClick(item: RecordEntity, index: Int) {
        // Cards use the default card info, and the content type is fixed for every record.
        val cardInfo = AnalyticsCardInfoProperty.default

        val contentInfo = AnalyticsContentInfoProperty(
            contentName = item.title,
            contentId = item.entityId,
            contentType = "24",
        )
        
        // "on_sale" depends only on whether the record has a lowest sale price, and
        // "filter_onsale" carries the tab's name, or an empty string when none was passed.
        val eventParams = mapOf(
            "on_sale" to if (item.saleInfo?.lowPrice != null) "是" else "否",
            "filter_onsale" to tabName.orEmpty()
        )
        
        trackClickAction(
            cardInfo = cardInfo,
            contentInfo = contentInfo,
            clickType = AnalyticsClickType.ContentClick,
            attributes = eventParams
        )
    }

    /**
     * 内容曝光埋点
     */
    private fun trackItemExposure(view: View,item: RecordEntity, index: Int) {
        val cardInfo = AnalyticsCardInfoProperty.default

        val contentInfo = AnalyticsContentInfoProperty(
            contentName = item.title,
            contentId = item.entityId,
            contentType = "24",
            contentOffset = "${index + 1}",

            )

        val eventParams = mapOf(
            "on_sale" to if (item.saleInfo?.lowPrice != null) "是" else "否",
            "filter_onsale" to tabName.orEmpty()
        )

        trackContentExposure(
            view,
            cardInfo,
            contentInfo,
            item.entityId,
            eventParams
        )
    }


    private fun onEditItemClick(item: RecordEntity, position: Int) {
        // 进入编辑态
        // 编辑态仅想要列表
        if (tabId == RecordsWantContainerFragment.TAB_ID_ALL) {
            val itemSnapshot = listAdapter?.snapshot() ?: return
            viewModel.onEditListClick(itemSnapshot.items ?: return, pageName = analyticsPageInfo?.pageName.orEmpty())
        }
    }
}
