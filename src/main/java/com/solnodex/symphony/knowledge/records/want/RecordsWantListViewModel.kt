/*
 * Serves the want list as a paged stream of records that is rebuilt whenever the selected sort
 * item changes or a want refresh event arrives. combine pairs the two, and flatMapLatest builds a
 * fresh Pager for each pair and cancels the previous one. Each paging source reports a page value
 * into currentPageSize and, on the all tab, publishes the sort menu and picks a default.
 * onEditListClick passes the sort code, the page size and that page value to the edit screen.
 */
package com.solnodex.symphony.knowledge.records.want

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.solnodex.common.base.BaseViewModel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterSortItem
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onStart

class RecordsWantListViewModel : BaseViewModel() {
    private val pageSize = RECORDS_WANT_PAGE_SIZE

    private val _sortInfos = MutableStateFlow<List<RecordFilterSortItem>>(emptyList())
    val sortInfos: StateFlow<List<RecordFilterSortItem>> = _sortInfos.asStateFlow()

    private val _selectedSortItem = MutableStateFlow<RecordFilterSortItem?>(null)
    val selectedSortItem: StateFlow<RecordFilterSortItem?> = _selectedSortItem.asStateFlow()
    /**
     * Read each time a paging source is created, and it allows sort menu updates only on the all
     * tab.
     */
    var tabId: Int? = 0

    // 这里记录了默认选择的页码数·
    private var currentPageSize = 1;

    @OptIn(ExperimentalCoroutinesApi::class)
    val dataFlow: Flow<PagingData<RecordEntity>>

    init {

        // The WantEvent from onStart lets combine emit before any real refresh arrives; without
        // it, no Pager would be built until the first refresh event.
        dataFlow =
            combine(
                _selectedSortItem,
                RecordsManagerDataRefreshHelper.wantRefreshEvent.onStart { emit(RecordsManagerDataRefreshHelper.WantEvent()) },
            ) { sortItem, event ->
                sortItem to event
            }.flatMapLatest { (sortItem, _) ->
                Pager(
                    config =
                        PagingConfig(
                            pageSize = pageSize,
                            prefetchDistance = pageSize,
                            initialLoadSize = pageSize,
                        ),
                    pagingSourceFactory = {
                        RecordsWantListPagingSource(
                            sortItem?.code,
                            tabId,
                            {
                                // Keeps the value the paging source reports, which onEditListClick
                                // sends as pageNo.
                                currentPageSize = it
                            },
                            menuCallback = { menu ->
                                if(tabId != RecordsWantContainerFragment.TAB_ID_ALL) return@RecordsWantListPagingSource
                                val sortItems = menu?.sortItems ?: emptyList()
                                _sortInfos.value = sortItems
                                val currentSelected = _selectedSortItem.value
                                if (currentSelected == null || sortItems.none { it.code == currentSelected.code }) {
                                    // Falls back to the first menu item when nothing is selected
                                    // or the selection is no longer in the menu; an empty menu
                                    // yields null. A changed value re-emits through combine, so a
                                    // first load with no selection and menu [A, B] is followed by
                                    // a reload sorted by A.
                                    _selectedSortItem.value = sortItems.firstOrNull()
                                }
                            },
                        )
                    },
                ).flow
            }
    }

    fun onEditListClick(records: List<RecordEntity>, pageName: String) {
        if (records.isEmpty()) return
        val selectedSort = _selectedSortItem.value
        val options =
            mapOf(
                "sortId" to selectedSort?.code,
                "pageSize" to pageSize,
                "pageNo" to currentPageSize,
                "isFromWant" to true
            )
        FlutterActivityStartConfig.RecordsListEditConfig(records, options, pageName, "", "").start()
    }

    fun setSelectedSortItem(item: RecordFilterSortItem) {
        _selectedSortItem.value = item
    }
}
