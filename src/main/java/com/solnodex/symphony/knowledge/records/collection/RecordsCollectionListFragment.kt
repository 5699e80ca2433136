package com.solnodex.symphony.knowledge.records.collection

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.R
import com.solnodex.symphony.common.adapter.LoadMoreStateAdapter
import com.solnodex.symphony.databinding.FragmentRecordsCollectionListBinding
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.flutter.StartFlutterActivityForResult
import com.solnodex.symphony.helper.LoginRefreshHelper
import com.solnodex.symphony.helper.UserChangeHandler
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel.FilterBtnState
import com.solnodex.symphony.knowledge.records.collection.helper.ListShowMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.knowledge.records.collection.popup.RecordsCollectionFilterPopup
import com.solnodex.symphony.pagecontainer.fluttercardcontainer.FlutterBoostDialogActivity
import com.solnodex.symphony.widget.state.PageStates
import dagger.hilt.android.AndroidEntryPoint
import io.flutter.embedding.android.FlutterActivityLaunchConfigs
import kotlinx.coroutines.launch
import splitties.fragmentargs.arg
import splitties.fragmentargs.argOrNull

private const val PRICE_FILTER_KEY = "filter_106"

/**
 * Counts selected values per key, but the price filter at most once: {a:[x,y],
 * filter_106:["-1,200"]} gives 3.
 */
private fun Map<String, List<String>>.getFilterCountNum(): Int {
    var count = 0
    for ((key, values) in this) {
        if (key == PRICE_FILTER_KEY) {
            // The price filter is a "start,end" pair; it counts once if either bound is set (not empty and not "-1")
            val value = values.firstOrNull() ?: continue
            val split = value.split(",")
            // A missing bound counts as unset: "100" counts, "," does not.
            val startValid = split.getOrNull(0)?.isNotEmpty() == true && split.getOrNull(0) != "-1"
            val endValid = split.getOrNull(1)?.isNotEmpty() == true && split.getOrNull(1) != "-1"
            if (startValid || endValid) {
                count++
            }
        } else {
            count += values.size
        }
    }
    return count
}

/**
 * One group's page of the collection tab: the group's records, paged, with sort and edit through
 * the tab's filter button (which the activity-scoped [RecordsCollectionViewModel] relays to the
 * page that is showing).
 */
@AndroidEntryPoint
class RecordsCollectionListFragment : Hilt_RecordsCollectionListFragment<FragmentRecordsCollectionListBinding>(),
    UserChangeHandler {

    private var tabId by arg<Int>()
    private var tabTitle by argOrNull<String>()
    private var tabPosition by arg<Int>()

    internal val viewModel: RecordsCollectionListViewModel by viewModels {
        RecordsCollectionListViewModel.RecordsCollectionListViewModelFactory(tabId)
    }
    private val containerViewModel: RecordsCollectionViewModel by activityViewModels()

    /** Set when a new sort is applied; the collector marks the next submitted data as sorted. */
    internal var pendingScrollToTopAfterSort = false
    internal var sortPagingDataSubmitted = false

    private var listAdapter: RecordsCollectionListAdapter? = null

    private val pageStateHost: PageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { binding.stateView },
        contentView = { binding.successContainer },
    )

    private val sortLauncher = registerForActivityResult(
        StartFlutterActivityForResult(
            FlutterActivityLaunchConfigs.BackgroundMode.transparent,
            FlutterBoostDialogActivity::class.java
        )
    ) {
        val selectedCode = FlutterActivityStartConfig.RecordsCollectionSortConfig.parseResult(it)?.selectedSortId
            ?: return@registerForActivityResult
        val selected = viewModel.sortInfos.value.find { item -> item.code == selectedCode } ?: return@registerForActivityResult
        pendingScrollToTopAfterSort = true
        sortPagingDataSubmitted = false
        viewModel.applySortSelection(selected)
    }

    companion object {
        fun getInstance(id: Int, title: String?, position: Int): Fragment =
            RecordsCollectionListFragment().apply {
                tabId = id
                tabTitle = title
                tabPosition = position
            }
    }

    override fun initView(binding: FragmentRecordsCollectionListBinding) {
        val adapter = RecordsCollectionListAdapter(ListShowMode.SINGLE_COLUMN, { _, _ -> }, { _, _ -> editList() })
        listAdapter = adapter
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter.withLoadStateFooter(LoadMoreStateAdapter(showLoadingText = true, showNoMoreDataText = true))
        binding.refreshLayout.setOnRefreshListener {
            adapter.refresh()
            viewModel.fetchBarInfo(updateSelectedSort = false)
        }
        viewLifecycleScope.launch { RecordsDataCollector(this@RecordsCollectionListFragment, adapter)(this) }
        adapter.loadStateFlow.launchInFragmentBinding { onLoadStates(adapter, it) }
        containerViewModel.filterBtnClickSharedFlow.launchInFragmentBinding { onFilterButtonClick() }
        RecordsManagerDataRefreshHelper.refreshTabShareFlow.launchInFragmentBinding { refreshedTabId ->
            if (refreshedTabId == tabId) adapter.refresh()
        }
        LoginRefreshHelper.bindToFragment(this)
    }

    /** Another user signed in: the old user's records go at once and the query starts again. */
    override fun clearAndRefresh() {
        val adapter = listAdapter ?: return
        viewLifecycleScope.launch { adapter.submitData(PagingData.empty()) }
        viewModel.prepareQuery()
        viewModel.fetchBarInfo()
    }

    override fun initData() {
        viewModel.ensureQueryPrepared()
        viewModel.fetchBarInfo()
    }

    override fun onResume() {
        super.onResume()
        LoginRefreshHelper.checkUserChangeOnResume(this)
        pushFilterState()
    }

    private fun FragmentRecordsCollectionListBinding.onLoadStates(adapter: RecordsCollectionListAdapter, states: CombinedLoadStates) {
        if (states.refresh !is LoadState.Loading) refreshLayout.finishRefresh(states.refresh !is LoadState.Error)
        when {
            states.refresh is LoadState.Loading && adapter.itemCount == 0 -> pageStateHost.render(PageStates.loading())
            states.refresh is LoadState.Error && adapter.itemCount == 0 ->
                pageStateHost.render(PageStates.error(getString(R.string.data_error), { adapter.refresh() }))
            states.refresh is LoadState.NotLoading && states.append.endOfPaginationReached && adapter.itemCount == 0 ->
                pageStateHost.render(PageStates.empty(getString(R.string.no_records_filtered)))
            else -> {
                pageStateHost.render(PageState.Content)
                if (states.refresh is LoadState.NotLoading && sortPagingDataSubmitted) {
                    // The sorted list has loaded: it opens at its top once.
                    pendingScrollToTopAfterSort = false
                    sortPagingDataSubmitted = false
                    recyclerView.scrollToPosition(0)
                }
            }
        }
        pushFilterState()
    }

    /** The shared filter button follows the page that is showing: enabled while it has records. */
    private fun pushFilterState() {
        if (containerViewModel.curTabIndex != tabPosition || isBindingNull) return
        containerViewModel.changeFilterState(
            if ((listAdapter?.itemCount ?: 0) > 0) FilterBtnState.ShowEnable else FilterBtnState.ShowUnable
        )
    }

    private fun onFilterButtonClick() {
        if (containerViewModel.curTabIndex != tabPosition || (listAdapter?.itemCount ?: 0) < 1) return
        val desc = viewModel.selectedSortItem.value?.desc ?: viewModel.sortInfos.value.firstOrNull()?.desc
        RecordsCollectionFilterPopup(
            this,
            sortDec = desc.orEmpty(),
            filterCount = viewModel.selectedFilters.value.getFilterCountNum(),
            sortCallback = ::openSort,
            filterCallback = {},
            editCallback = ::editList,
        ).setupAndShow(binding.vFilterAnchor)
    }

    private fun openSort() {
        val sortInfos = viewModel.sortInfos.value
        if (sortInfos.isEmpty()) return
        sortLauncher.launch(
            FlutterActivityStartConfig.RecordsCollectionSortConfig(
                sortInfos,
                viewModel.selectedSortItem.value?.code ?: sortInfos.first().code,
                pageName = analyticsPageInfo?.pageName,
                cardName = tabTitle,
                cardOffset = tabPosition.toString(),
            )
        )
    }

    private fun editList() {
        val items = listAdapter?.snapshot()?.items ?: return
        viewModel.onEditListClick(items, analyticsPageInfo?.pageName, tabTitle, tabPosition.toString())
    }
}
