/*
 * Keeps the wish list tab headers for the records screen: two tabs, all and on sale, each labelled
 * with an item count fetched from the network. Counting starts at construction and runs again
 * whenever the shared refresh helper signals a change. An atomic flag lets only one count load run
 * at a time. The loaded tabs drive a loading, success or error page state, are exposed as a state
 * flow, and feed an empty flag and a total back into the helper. Filter and filter-button signals
 * from the fragment are relayed through shared flows.
 */
package com.solnodex.symphony.knowledge.records.want

import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordsCollectionGroupInfo
import com.solnodex.symphony.knowledge.records.collection.RecordsCollectionViewModel
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx

class RecordsWantContainerViewModel @Inject constructor() : BaseViewModel() {


    private val _groupInfo = MutableStateFlow<List<RecordsCollectionGroupInfo>>(emptyList())
    val groupInfo: StateFlow<List<RecordsCollectionGroupInfo>> = _groupInfo.asStateFlow()

    private var isFetchingGroup = false
    private var groupFetchTime = 0L
    var curTabIndex = 0
    /**
     * The API comes from the application-level Hilt entry point and is resolved once, when the
     * view model is built.
     */
    private val legoApi = EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).melodexApi

    private val _pageStateFlow = MutableStateFlow<PageState>(PageState.Loading)
    val pageStateFlow = _pageStateFlow.asStateFlow()

    private val _uiEventSharedFlow = MutableSharedFlow<Any>()

    val uiEventFlow = _uiEventSharedFlow.asSharedFlow()

    private val _subTabShowSharedFlow = MutableSharedFlow<RecordsCollectionViewModel.FilterBtnState>()

    val subTabShowSharedFlow = _subTabShowSharedFlow.asSharedFlow()

    private val _filterBtnClickSharedFlow = MutableSharedFlow<Boolean>()

    val filterBtnClickSharedFlow = _filterBtnClickSharedFlow.asSharedFlow()

    /**
     * Guards loadAllTabCount, so a refresh event that arrives during a load is dropped instead of
     * starting a second fetch in parallel.
     */
    private val isLoadingTabCount = AtomicBoolean(false)

    init {
        groupInfo.onEach {
        // Marks the records as empty when every tab count is zero or null. An empty list also
        // counts as empty, since all() is true for no elements.
        RecordsManagerDataRefreshHelper.updateGroupEmpty(it.all { info -> info.count == 0 || info.count == null })
    }.launchInViewModel()

        RecordsManagerDataRefreshHelper.wantRefreshEvent.onEach {
        // Only a refresh event carrying a positive time triggers a reload.
        if (it.timeMillis.default() > 0L) {
            loadAllTabCount()
        }
    }.launchInViewModel()
        // 记录是否需要更新数量
        RecordsManagerDataRefreshHelper.wantTabEvent.onEach {
        if (it > 0) {
            loadAllTabCount()
        }
    }.launchInViewModel()

        loadAllTabCount()
    }

    private suspend fun loadTabCount(tabId: Int?): Int {
        var total = 0
        var error: Exception? = null

        // The result flow is collected to the end. A success stores the total, and an error is
        // kept and rethrown afterwards so the caller's catch handles it. If neither arrives, the
        // count stays 0.
        DynaNetworkClient.safeApiCall({
            // Only the on-sale tab passes 1 for this argument; every other tab id passes null.
            legoApi.getWantPageList(null, null, 0, if (tabId == RecordsWantContainerFragment.TAB_ID_SALE) 1 else null, 1, 1)
        }).collect { result ->
            when (result) {
                is ApiResult.Success -> {
                    total = result.data.total.default()
                }

                is ApiResult.Error -> {
                    error = result.exception
                }

                is ApiResult.Loading -> {
                }
            }
        }

        error?.let { throw it }

        return total
    }

    fun findGroupNameById(tabId: Int): String {
        // Returns an empty string when no loaded tab has this id.
        return _groupInfo.value.firstOrNull {
            it.id == tabId
        }?.name ?: ""
    }

    fun loadAllTabCount() {
        // Returns at once if a load is already running. The flag is reset in finally, so a failed
        // load cannot leave it stuck.
        if (!isLoadingTabCount.compareAndSet(false, true)) return

        launch {
            try {
                // On a refresh with tabs already shown, the page is not switched back to Loading,
                // so the current tabs stay visible.
                if (_groupInfo.value.isEmpty()) {
                    _pageStateFlow.value = PageState.Loading
                }

                // The two requests run one after the other. If the first throws, the second is
                // never made and the old tabs are kept.
                val allAlbumCount = loadTabCount(RecordsWantContainerFragment.TAB_ID_ALL)
                val purchaseCount = loadTabCount(RecordsWantContainerFragment.TAB_ID_SALE)

                _groupInfo.value = arrayOf(
                    RecordsCollectionGroupInfo(
                        id = RecordsWantContainerFragment.TAB_ID_ALL,
                        name = appCtx.getString(R.string.record_want_all),
                        count = allAlbumCount
                    ), RecordsCollectionGroupInfo(
                        id = RecordsWantContainerFragment.TAB_ID_SALE,
                        name = appCtx.getString(R.string.record_want_sale),
                        count = purchaseCount
                    )
                ).toList()

                // The helper's total is the sum of both tab counts; for example, 12 for all and 3
                // on sale give 15.
                var sumCount = 0
                for (info in _groupInfo.value) {
                    sumCount += info.count.default()
                }

                RecordsManagerDataRefreshHelper.wantTabTotalCount = sumCount
                _pageStateFlow.value = PageState.Success
            } catch (e: Exception) {
                DynaLog.e("唱片我的心愿单tab数量接口报错", e)
                // A failed refresh keeps the earlier tabs and state. Error is shown only when
                // nothing has been loaded yet.
                if (_groupInfo.value.isEmpty()) {
                    _pageStateFlow.value = PageState.Error
                }
            } finally {
                isLoadingTabCount.set(false)
            }
        }

    }

    fun updateGroupsInfo(infos: List<RecordsCollectionGroupInfo>) {
        // An empty list is ignored, so a caller cannot clear tabs that are already loaded.
        if (infos.isNotEmpty()) {
            _groupInfo.value = infos
        }
    }

    fun changeFilterState(state: RecordsCollectionViewModel.FilterBtnState) {
        // These shared flows have no replay, so a value emitted while nobody collects is never
        // delivered later.
        launch {
            _subTabShowSharedFlow.emit(state)
        }
    }


    fun filterBtnClick() {
        launch {
            _filterBtnClickSharedFlow.emit(true)
        }
    }

    /**
     * Loading and Error are set only while no tabs are loaded; after the first success a failed
     * refresh leaves Success in place.
     */
    sealed interface PageState {
        object Loading : PageState
        object Success : PageState
        object Error : PageState
    }

    class UIEvent {
        data class ShowToast(val msg: String)
        data class UpdateLoadingDialog(val show: Boolean)
        //跳转Discogs导入页
        data class OpenDiscogsImport(val url: String)
    }

    fun trackTabClick(btnName: String) {
        // Reports a button click on the wish list page, with the given button name as the click
        // label.
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("心愿单"),
            AnalyticsContentInfoProperty(),
            AnalyticsClickType.ButtonClick,
            btnName
        )
    }
}
