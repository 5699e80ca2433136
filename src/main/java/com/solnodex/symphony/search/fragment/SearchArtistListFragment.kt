/*
 * Shows one search-result tab that lists artist records in a paged list and only fetches for a
 * keyword when this tab is the selected one. updateKey stores a new keyword and marks the tab as
 * stale without loading anything. doSearch, or observePagingData at view setup, then starts paging
 * when the tab index matches. Pages from the view model flow into the adapter. The adapter's
 * load-state flow picks the page state to render: loading, error, empty or content. clearData
 * resets the keyword flags and empties the list.
 */
package com.solnodex.symphony.search.fragment

import android.view.View
import androidx.fragment.app.viewModels
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import com.solnodex.common.ui.widget.PlaceholderIcon
import com.solnodex.common.ui.widget.pagestate.PageState
import com.solnodex.common.ui.widget.pagestate.PageStateHost
import com.solnodex.common.ui.widget.pagestate.PageStateStyle
import com.solnodex.common.ui.widget.pagestate.pageStateHost
import com.solnodex.infra.tool.extensions.default_
import com.solnodex.infra.tool.extensions.onClickWithDebounce
import com.solnodex.infra.tool.extensions.viewLifecycleScope
import com.solnodex.symphony.R
import com.solnodex.symphony.common.adapter.LoadMoreStateAdapter
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.databinding.FragmentSearchArtistListBinding
import com.solnodex.symphony.navigate.handleRouter
import com.solnodex.symphony.search.adapter.SearchArtistAdapter
import com.solnodex.symphony.search.viewmodel.SearchRecordListViewModel
import com.solnodex.symphony.widget.state.PageStates
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import splitties.init.appCtx

class SearchArtistListFragment : BaseSearchFragment<FragmentSearchArtistListBinding>() {
    /**
     * Sent to the view model as entityType in initViewModelParams; newInstance replaces the
     * default 3.
     */
    private var entityType: Int = 3
    /**
     * Compared with the index passed to doSearch and with searchViewModel.currentIndex to decide
     * whether this tab should fetch.
     */
    private var tabIndex = 2
    /**
     * The adapter listener reads this field through a getter, so rows always see the current value
     * rather than a copy taken at setup.
     */
    private var lastSearchKeyword: String? = null
    private val viewModel: SearchRecordListViewModel by viewModels()
    private lateinit var adapter: SearchArtistAdapter
    // 标记是否需要刷新（搜索词变化后未触发过搜索）
    private var needRefresh: Boolean = false
    private val pageStateHost: PageStateHost by pageStateHost(
        lifecycleOwner = { viewLifecycleOwner },
        stateView = { binding.stateView },
        contentView = { binding.flRecords },
    )
    // 标记当前 Tab 的当前搜索词是否已触发过搜索。
    private var hasRequestedForCurrentKeyword: Boolean = false

    /**
     * Setting the keyword to null means the next updateKey call goes through even if it repeats
     * the previous keyword.
     */
    override fun clearData() {
        lastSearchKeyword = null
        hasRequestedForCurrentKeyword = false
        needRefresh = false
        viewModel.updateParams {
            copy(
                searchKeyword = null
            )
        }
        // submitData is a suspend function here, so the empty page is submitted from the view
        // lifecycle scope.
        viewLifecycleScope.launch {
            adapter.submitData(PagingData.empty())
        }
        binding.emptyViewParent.visibility = View.GONE
        binding.stateView.visibility = View.GONE
    }

    override fun initData() {
    }

    override fun initTabView(binding: FragmentSearchArtistListBinding) {
        initViewModelParams()
        initRecyclerView()
        observePagingData()
        observeLoadState()
    }

    /**
     * For example, calling it with "a" twice only acts the first time; a later "b" marks the tab
     * stale, and the request waits for doSearch.
     */
    override fun updateKey(searchKey: String) {
        if (lastSearchKeyword == searchKey) {
            // 同一个搜索词不需要每个 Tab 都发起请求。
            return
        }
        lastSearchKeyword = searchKey
        // 搜索词变化时，标记需要刷新；只有当前可见 Tab 会在 doSearch 中触发请求。
        needRefresh = true
        hasRequestedForCurrentKeyword = false

        // Filters are cleared here, and doSearch also sends filters = null, so a new keyword never
        // reuses the old filters.
        viewModel.clearSelectedFilters()
    }

    /**
     * 显示错误页
     */
    fun showErrorView() {
        // The retry action calls adapter.retry, which asks paging to repeat the failed load.
        pageStateHost.render(
            PageStates.error(
                appCtx.getString(R.string.data_error),
                { adapter.retry() },
                style = stateStyle(PlaceholderIcon.HEADPHONE),
            )
        )
        binding.emptyViewParent.visibility = View.GONE
        binding.llFailureFeedback.visibility = View.GONE
    }

    /**
     * 显示加载页
     */
    fun showLoadingView() {
        binding.emptyViewParent.visibility = View.GONE
        binding.llFailureFeedback.visibility = View.GONE
        pageStateHost.render(
            PageStates.loading(stateStyle())
        )
    }

    /**
     * 显示成功页
     */
    fun showSuccessView() {
        pageStateHost.render(PageState.Content)
        binding.emptyViewParent.visibility = View.GONE
    }

    /**
     * Every page state in this tab is drawn 90 dp from the top; only the icon differs between
     * states.
     */
    private fun stateStyle(icon: PlaceholderIcon? = null): PageStateStyle =
        PageStateStyle(
            icon = icon,
            topOffsetDp = 90,
        )

    /**
     * With tabIndex 2 and keyword "x", doSearch(1) does nothing. The first doSearch(2) starts
     * paging and sets both flags, so a repeated doSearch(2) does nothing until updateKey brings a
     * new keyword.
     */
    override fun doSearch(index: Int) {
        if (!lastSearchKeyword.isNullOrEmpty() && index == tabIndex) {
            if (needRefresh || !hasRequestedForCurrentKeyword) {
                viewModel.updateParams {
                    copy(
                        searchKeyword = lastSearchKeyword, filters = null
                    )
                }
                viewModel.startCollectPaging()
                needRefresh = false
                hasRequestedForCurrentKeyword = true
            }
        }
    }

    private fun initRecyclerView() {
        adapter = SearchArtistAdapter(object : SearchArtistAdapter.OnArtistItemListener {
            override fun onItemClick(item: RecordEntity, index: Int) {
                this@SearchArtistListFragment.onItemClick(item, index)
            }

            // Returned live on each access, so rows bound after a keyword change see the new
            // keyword.
            override val lastSearchKeyword: String? get() {
                return this@SearchArtistListFragment.lastSearchKeyword
            }
        })
        val layoutManager = LinearLayoutManager(binding.rvRecords.context)
        binding.rvRecords.layoutManager = layoutManager
        binding.rvRecords.adapter =
            adapter.withLoadStateFooter(LoadMoreStateAdapter(true, false))
        // 取消 item 动画
        binding.rvRecords.itemAnimator = null

        // 刷新完成后回到列表顶部
        adapter.loadStateFlow.distinctUntilChangedBy {
            // Without this, every append update that keeps refresh at NotLoading would pass the
            // filter and jump the list back to the top; with it, the scroll happens once per
            // finished refresh.
            it.refresh
        }.filter {
            it.refresh is LoadState.NotLoading
        }.launchInFragmentBinding { _ ->
            binding.rvRecords.scrollToPosition(0)
        }

        // This button and the failure-feedback row both route to the view model's emptyAction when
        // it is set.
        binding.ivFeedback.onClickWithDebounce { this@SearchArtistListFragment.onEmptyActionButtonClick(it) }

        binding.llFailureFeedback.onClickWithDebounce { this@SearchArtistListFragment.onEmptyActionClick(it) }
    }

    /**
     * initTabView calls this before observePagingData, so entityType and the keyword are in place
     * before any collection starts.
     */
    private fun initViewModelParams() {
        viewModel.updateParams {
            copy(
                searchKeyword = lastSearchKeyword, entityType = this@SearchArtistListFragment.entityType
            )
        }
    }

    private fun observePagingData() {
        // Bound to viewLifecycleOwner so the observer and the submitted paging stream stop when
        // the view is destroyed.
        viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
            adapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
        }
        // 只自动采集当前 Tab；其他 Tab 保持懒加载，等切到该 Tab 后由 doSearch 触发。
        if (!lastSearchKeyword.isNullOrEmpty()) {
            // A tab that is not selected only marks itself stale here; doSearch loads it once its
            // index is passed in.
            if (searchViewModel.currentIndex == tabIndex) {
                viewModel.startCollectPaging()
                // 标记当前 Tab 已触发过搜索
                hasRequestedForCurrentKeyword = true
                needRefresh = false
            } else {
                needRefresh = true
            }
        }
    }

    /**
     * contentOffset is 1-based: the item at index 0 is reported as "1". Navigation only happens
     * when the item carries an action.
     */
    private fun onItemClick(item: RecordEntity, index: Int) {
        val title = item.title.orEmpty()
        val entityId = item.entityId.orEmpty()
        searchViewModel.trackContentClick(
            contentType = "17",
            contentName = title,
            contentId = entityId,
            contentOffset = (index + 1).toString()
        )
        item.action?.let { action ->
            handleRouter(action)
        }
    }

    /**
     * collectLatest drops handling of an older state when a newer one arrives.
     */
    private fun observeLoadState() {
        viewLifecycleScope.launch {
            adapter.loadStateFlow.collectLatest { loadStates ->
                val refreshState = loadStates.refresh
                val appendState = loadStates.append
                // The checks run in order: loading wins, then error. Empty needs all three
                // conditions. For example, refresh NotLoading with 0 items but append not yet at
                // its end still shows content.
                when {
                    refreshState is LoadState.Loading -> {
                        showLoadingView()
                    }

                    refreshState is LoadState.Error -> {
                        showErrorView()
                    }

                    adapter.itemCount == 0 && refreshState is LoadState.NotLoading && appendState.endOfPaginationReached -> {
                        showAllEmptyView()
                    }

                    else -> {
                        showSuccessView()
                    }
                }
            }
        }
    }

    /**
     * Unlike the other state methods, this one makes the empty container and the failure-feedback
     * row visible.
     */
    fun showAllEmptyView() {
        pageStateHost.render(
            PageStates.empty(
                "暂未检索到相关内容",
                style = stateStyle(PlaceholderIcon.SEARCH),
            )
        )
        binding.emptyViewParent.visibility = View.VISIBLE
        binding.llFailureFeedback.visibility = View.VISIBLE
    }

    private fun onEmptyActionClick(view: View) {
        viewModel.emptyAction?.let { action ->
            handleRouter(action)
        }
    }

    /**
     * Same routing as onEmptyActionClick; the clicked view is not used.
     */
    private fun onEmptyActionButtonClick(view: View) {
        viewModel.emptyAction?.let { action ->
            handleRouter(action)
        }
    }

    companion object {
        /**
         * The values are stored straight into the fields. entityType goes through default_ with 3
         * before it is stored.
         */
        fun newInstance(
            tabIndex: Int,
            lastSearchKeyword: String? = null,
            entityType: Int? = null
        ): SearchArtistListFragment {
            val fragment = SearchArtistListFragment()
            fragment.tabIndex = tabIndex
            fragment.lastSearchKeyword = lastSearchKeyword
            fragment.entityType = entityType.default_(3)
            return fragment
        }
    }
}
