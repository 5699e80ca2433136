/*
 * Shows the comprehensive search results screen and keeps its own view model in step with a search
 * view model shared across the activity. The tab index and any starting keyword are set at
 * creation. Keyword changes arrive through the shared search state and mark a load as pending.
 * doSearch then loads data only when its position is this fragment's tab and a load is pending.
 * Result clicks send tracking events and hide the keyboard, and the "more" links ask the shared
 * view model to switch tabs.
 */
package com.solnodex.symphony.search.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.search.SearchType
import com.solnodex.symphony.search.compose.SearchComprehensiveScreen
import com.solnodex.symphony.search.viewmodel.ComprehensiveItem
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel
import com.solnodex.symphony.search.viewmodel.RecordSearchViewModel.TabUpdateType
import com.solnodex.symphony.search.viewmodel.SearchComprehensiveViewModel
import com.solnodex.symphony.widget.RecordAddWantGuidManager
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SearchComprehensiveComposeFragment : Hilt_SearchComprehensiveComposeFragment() {

    /**
     * Current keyword, seeded by newInstance and replaced by updateKey. It is null after
     * clearData, which makes doSearch return early.
     */
    private var lastSearchKeyword: String? = null
    /**
     * True when the params hold a keyword that has not been loaded yet. doSearch clears it after
     * loadData.
     */
    private var needRefresh = false
    /**
     * Tab position served by this fragment. It is compared with the shared currentIndex and with
     * tab indexes from events.
     */
    private var tabIndex = 0

    private val viewModel by viewModels<SearchComprehensiveViewModel>()

    // 使用父 Activity 的 ViewModel
    private val searchViewModel by viewModels<RecordSearchViewModel>(ownerProducer = { requireActivity() })

    /**
     * Starts at -1, so a first emitted state with version 0 or more counts as changed.
     */
    private var lastProcessedVersion: Long = -1L

    private fun initViewModelParams() {
        // barcode and catno reuse the keyword only when barcode or catno is non-empty.
        // Otherwise they are null.
        viewModel.updateParams { currentParams ->
            currentParams.copy(
                searchKeyword = lastSearchKeyword,
                barcode = if (searchViewModel.barcode?.isNotEmpty() == true) lastSearchKeyword else null,
                catno = if (searchViewModel.catno?.isNotEmpty() == true) lastSearchKeyword else null
            )
        }
    }

    override fun initData() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化 ViewModel 参数
        initViewModelParams()

        // 如果有预设的关键词,执行搜索
        if (!lastSearchKeyword.isNullOrEmpty()) {
            // If another tab is showing, the load is deferred by marking it pending. doSearch runs
            // it later when asked for this tab.
            if (searchViewModel.currentIndex != tabIndex) {
                needRefresh = true
            } else {
                viewModel.loadData()
            }
        }

        // 监听全局搜索状态变化
        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.searchState.collect { searchState ->
                val isVersionChanged = searchState.version > lastProcessedVersion
                lastProcessedVersion = searchState.version

                if (searchState.keyword.isEmpty()) {
                    // 清空状态：如果版本变化，执行清空数据操作
                    if (isVersionChanged) {
                        // Only the stored keyword is reset. The params and needRefresh keep their
                        // values.
                        clearData()
                    }
                } else {
                    // 更新关键词参数（即使 Tab 切换也要确保参数是最新的）
                    updateKey(searchState.keyword)
                    
                    // 如果版本变化（即新触发的搜索），且当前页面可见，则执行搜索
                    if (isVersionChanged) {
                        // Passes the shared current tab, so only the fragment whose tabIndex
                        // matches will load.
                        doSearch(searchViewModel.currentIndex)
                    }
                }
            }
        }

        // 监听 Tab 更新事件
        viewLifecycleOwner.lifecycleScope.launch {
            searchViewModel.tabUpdateEvent.collect { event ->
                when (event.type) {
                    TabUpdateType.DoSearch -> {
                        // A missing tab index is treated as position 0.
                        doSearch(event.tabIndex ?: 0)
                    }
                    else -> {}
                }
            }
        }

        viewModel.showAddWantGuid.onEach { resultEvent ->
            if (resultEvent.isShow) {
                // Shown only when the event asks for it, anchored to this fragment's root view.
                RecordAddWantGuidManager.getInstance().show(requireView(), 0, 40, resultEvent)
            }
        }.launchInFragment()
    }

    private fun updateKey(searchKey: String) {
        // An unchanged keyword leaves needRefresh alone, so repeated emissions do not schedule
        // another load.
        if (lastSearchKeyword != searchKey) {
            lastSearchKeyword = searchKey
            viewModel.updateParams { currentParams ->
                currentParams.copy(
                    searchKeyword = searchKey,
                    barcode = if (searchViewModel.barcode?.isNotEmpty() == true) searchKey else null,
                    catno = if (searchViewModel.catno?.isNotEmpty() == true) searchKey else null
                )
            }
            needRefresh = true
        }
    }

    private fun doSearch(position: Int) {
        // Loading happens only for this fragment's own tab, a non-empty keyword and a pending search
        // (onViewCreated already loaded the preset keyword on the current tab). Otherwise
        // needRefresh stays as it was, so a skipped search stays marked as pending.
        if (lastSearchKeyword.isNullOrEmpty() || position != tabIndex || !needRefresh) {
            return
        }
        viewModel.loadData()
        needRefresh = false
    }

    fun clearData() {
        lastSearchKeyword = null
    }

    @Composable
    override fun ComposeContent() {
        SearchComprehensiveScreen(
            model = viewModel,
            onRecordClick = ::onItemClick,
            onMoreArtists = ::onMoreArtistClick,
            onMoreRecords = ::onMoreReleaseClick,
            onArtistClick = ::onArtistClick
        )
    }

    private fun onItemClick(recordEntity: RecordEntity, position: Int) {
        // The deal flag is yes only when the record has a lowest sale price.
        val isDeals = if (recordEntity.saleInfo?.lowPrice != null) "是" else "否"
        searchViewModel.trackContentClick(
            "24",
            recordEntity.title.orEmpty(),
            recordEntity.entityId.orEmpty(),
            (position + 1).toString(),
            isDeals
        )
        hideKeyboard()
    }

    private fun onMoreArtistClick() {
        // The shared view model handles the tab switch. This fragment only names the target index.
        searchViewModel.updateTabData(TabUpdateType.SwitchTab, SearchType.ARTIST.index)
    }

    private fun onMoreReleaseClick() {
        searchViewModel.updateTabData(TabUpdateType.SwitchTab, SearchType.RECORD.index)
    }

    private fun onArtistClick(item: ComprehensiveItem.Artist) {
        searchViewModel.trackContentClick(
            "${item.contentType}",
            item.artist.title ?: "",
            item.artist.entityId ?: "",
            "1"
        )
        hideKeyboard()
    }

    private fun hideKeyboard() {
        // 隐藏键盘
        val imm =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val token = view?.windowToken
        // If the fragment has no context or view, hiding is skipped silently.
        if (token != null && imm != null) {
            imm.hideSoftInputFromWindow(token, 0)
        }
    }

    companion object {
        /**
         * Sets the fields directly on the new instance, not through an arguments Bundle.
         */
        fun newInstance(tabIndex: Int, lastSearchKeyword: String? = null) =
            SearchComprehensiveComposeFragment().apply {
                this.tabIndex = tabIndex
                this.lastSearchKeyword = lastSearchKeyword
            }
    }
}
