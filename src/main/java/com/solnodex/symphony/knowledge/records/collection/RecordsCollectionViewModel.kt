/*
 * Loads the record collection's groups from the API and exposes them with a page state, a group
 * count limit and one-time UI events. fetchRecordsGroup collects the results of safeApiCall:
 * Loading marks a fetch as running, Success stores the groups, the limit and the fetch time, and
 * Error may send a toast and turns a Loading page into Error. After collection ends it calls
 * DiscogsImportHelper.fetchDiscogsStatus. The init block refetches when
 * RecordsManagerDataRefreshHelper reports a refresh newer than the last success, and it reports
 * whether every group is empty.
 */
package com.solnodex.symphony.knowledge.records.collection

import androidx.lifecycle.viewModelScope
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordsCollectionGroupInfo
import com.solnodex.symphony.knowledge.records.collection.helper.DiscogsImportHelper
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx

@HiltViewModel
class RecordsCollectionViewModel @Inject constructor(
    private val legoApi: LegoApiService,
) : BaseViewModel() {

    /**
     * Position in the groupInfo list, not a group id; isCurrGroupShow compares a group's index
     * against it.
     */
    var curTabIndex = 0

    private val _groupInfo = MutableStateFlow<List<RecordsCollectionGroupInfo>>(emptyList())
    val groupInfo = _groupInfo.asStateFlow()

    /**
     * 101 applies until a response arrives, and again whenever a response leaves groupCountLimit
     * null.
     */
    private val _groupCountLimit = MutableStateFlow(101)
    val groupCountLimit = _groupCountLimit.asStateFlow()

    /**
     * There is no replay, so an event sent while nothing is collecting is not delivered later.
     */
    private val _uiEventSharedFlow = MutableSharedFlow<UIEvent>()
    val uiEventFlow = _uiEventSharedFlow.asSharedFlow()

    sealed interface UIEvent {
        data class ShowToast(val msg: String) : UIEvent
        data class OpenDiscogsImport(val url: String) : UIEvent
        data class UpdateLoadingDialog(val show: Boolean) : UIEvent
    }

    private val _pageStateFlow = MutableStateFlow<PageState>(PageState.Loading)
    val pageStateFlow = _pageStateFlow.asStateFlow()

    sealed interface PageState {
        object Loading : PageState
        object Success : PageState
        object Error : PageState
    }

    enum class FilterBtnState {
        ShowEnable,
        ShowUnable,
        Hide
    }

    private val _subTabShowSharedFlow = MutableSharedFlow<FilterBtnState>()
    val subTabShowSharedFlow = _subTabShowSharedFlow.asSharedFlow()

    /**
     * Set only on success, so a failed fetch leaves it older than any pending refresh timestamp.
     */
    internal var groupFetchTime = 0L
    private var isFetchingGroup = false
    fun fetchRecordsGroup(requestOnlyNotRequested: Boolean = false, showErrorToast: Boolean = false) {
        // Skips the call when groups are already loaded and only missing data was asked for. It
        // also skips while a fetch runs, which is tracked from the Loading result on.
        if ((requestOnlyNotRequested && _groupInfo.value.isNotEmpty()) || isFetchingGroup) {
            return
        }
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApi.getRecordsCollectionGroup()
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        groupFetchTime = System.currentTimeMillis()
                        // A null item list keeps the groups already shown instead of clearing
                        // them.
                        _groupInfo.value = result.data.items ?: _groupInfo.value
                        _groupCountLimit.value = result.data.groupCountLimit ?: 101
                        _pageStateFlow.value = PageState.Success
                        isFetchingGroup = false
                    }

                    is ApiResult.Loading -> {
                        isFetchingGroup = true
                        // The full-page spinner shows only when there is nothing to display; a
                        // refresh over loaded groups stays in Success.
                        if (_groupInfo.value.isEmpty()) {
                            _pageStateFlow.value = PageState.Loading
                        }
                    }

                    is ApiResult.Error -> {
                        if (showErrorToast) {
                            _uiEventSharedFlow.emit(
                                UIEvent.ShowToast(
                                    result.exception.message.ifEmpty(
                                        appCtx.getString(R.string.data_error),
                                    )
                                )
                            )
                        }
                        // Only a first load fails to Error. A failed refresh over a Success page
                        // keeps showing the old groups.
                        if (_pageStateFlow.value == PageState.Loading) {
                            _pageStateFlow.value = PageState.Error
                        }
                        isFetchingGroup = false
                    }
                }
            }
            // Runs once the result flow has finished, whatever the outcome.
            DiscogsImportHelper.fetchDiscogsStatus()
        }
    }

    private val _filterBtnClickSharedFlow = MutableSharedFlow<Boolean>()
    val filterBtnClickSharedFlow = _filterBtnClickSharedFlow.asSharedFlow()

    init {
        // Refetch groups when a refresh was requested after the last successful fetch
        RecordsManagerDataRefreshHelper
            .groupRefreshTimestamp
            .onEach {
                // For example, a refresh at 5000 after a fetch at 3000 triggers a fetch, but a
                // refresh at 2000 does not.
                if (it > groupFetchTime) {
                    fetchRecordsGroup()
                }
            }.launchInViewModel()

        // A group list counts as empty when no group holds any record
        groupInfo.onEach {
            // all() returns true for an empty list, so having no groups counts as empty too.
            RecordsManagerDataRefreshHelper.updateGroupEmpty(
                groupInfo.value.all { info ->
                    info.count == null || info.count == 0
                }
            )
        }.launchInViewModel()
    }

    fun filterBtnClick() {
        launch {
            _filterBtnClickSharedFlow.emit(true)
        }
    }

    fun updateGroupsInfo(infos: List<RecordsCollectionGroupInfo>) {
        // An empty list is ignored so the current groups stay in place.
        if (infos.isNotEmpty()) {
            _groupInfo.value = infos
        }
    }

    fun changeFilterState(state: FilterBtnState) {
        launch {
            _subTabShowSharedFlow.emit(state)
        }
    }

    fun findGroupNameById(tabId: Int): String {
        return _groupInfo.value.find { it.id == tabId }?.name ?: ""
    }

    fun isCurrGroupShow(tabId: Int): Boolean {
        val groups = _groupInfo.value
        if (groups.isEmpty()) return false
        // With group ids [7, 9] and tabId 9, the index is 1, so the result is true only while
        // curTabIndex is 1. An unknown id gives -1.
        val currIndex = groups.indexOfFirst { it.id == tabId }
        return currIndex == curTabIndex
    }
}
