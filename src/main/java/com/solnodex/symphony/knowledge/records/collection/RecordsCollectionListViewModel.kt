/*
 * Holds the list screen state for one group tab: sort and filter menus fetched as bar info, the
 * user's chosen sort and filters, statistics, and a paged record list. The selections, a refresh
 * timestamp and the version kept in _requestState are combined into a QueryRequest. Each new
 * request starts a fresh Pager, whose PagingSource reports back tagged with that version, and
 * stale versions are ignored. Bar info requests carry the query version and are tracked as the
 * single active request, so only the latest one writes state. Archive events hide or show rows
 * locally on top of the paged data, without a reload.
 */
package com.solnodex.symphony.knowledge.records.collection

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.filter
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.BoxInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFavouriteStatistics
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterFilterItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterSortItem
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.knowledge.records.collection.helper.RecordArchiveAction
import com.solnodex.symphony.knowledge.records.collection.helper.RecordArchiveSessionEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordArchiveSessionSyncCenter
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * On duplicate keys the entry from tab2 wins, because Map plus overwrites; if both maps hold
 * "a_1", tab2's list is kept.
 */
private fun mergeFilterMaps(tab1: Map<String, List<String>>, tab2: Map<String, List<String>>): String? =
    (tab1 + tab2).toFilterJson()

/**
 * Keys are split on underscores and only the last segment is kept, and only if it is all digits;
 * values are joined with commas. Example: {"brand_12": ["a","b"], "x_y": ["c"], "k_3": []} becomes
 * {"12": "a,b"}. Two keys ending in the same id collapse, and toMap keeps the later one.
 */
private fun Map<String, List<String>>.toFilterJson(): String? {
    val processedMap = this.mapNotNull { (key, values) ->
        if (values.isNotEmpty())
            key.split("_").lastOrNull()
                ?.let { idStr -> TextUtils.isDigitsOnly(idStr).takeIf { it }?.let { idStr to values.joinToString(",") } }
        else null
    }.toMap()
    // Returns null rather than an empty JSON object, so callers can use orEmpty to mean "no
    // filter".
    return if (processedMap.isNotEmpty()) processedMap.toJson() else null
}

/**
 * 收藏列表 ViewModel
 *
 * 负责：
 * - 拉取 bar info（排序/筛选项）
 * - 聚合过滤条件
 * - 管理分页数据流
 *
 * 切换筛选/排序后调用 prepareQuery() 进入下一轮 query。
 */
class RecordsCollectionListViewModel(private val tabId: Int) : BaseViewModel() {

    // 通过 Dagger 入口读取 LegoApiService。
    private val legoApi: LegoApiService by lazy {
        // Resolved on first use only, through the application-level Hilt entry point.
        EntryPointAccessors.fromApplication(
            appCtx,
            DynaApiEntrypoint::class.java
        ).legoApi
    }

    // 分页大小，同时用作预取距离与首批加载数量。
    private val pageSize = 30

    // 排序/筛选列表
    private val _sortInfos = MutableStateFlow<List<RecordFilterSortItem>>(emptyList())
    val sortInfos = _sortInfos.asStateFlow()

    private val _filterInfos = MutableStateFlow<List<RecordFilterFilterItem>>(emptyList())
    val filterInfos = _filterInfos.asStateFlow()

    // 已选择筛选值（facet -> selectedValues）
    private val _selectedFilters = MutableStateFlow<Map<String, List<String>>>(emptyMap())
    val selectedFilters = _selectedFilters.asStateFlow()

    // 用户自定义排序/筛选列表
    private val _userSortInfos = MutableStateFlow<List<RecordFilterSortItem>?>(null)
    val userSortInfos = _userSortInfos.asStateFlow()

    /**
     * Unlike the user sort list, this keeps a null from the response as-is, so null can persist
     * after a successful fetch.
     */
    private val _userFilterInfos = MutableStateFlow<List<RecordFilterFilterItem>?>(null)
    val userFilterInfos = _userFilterInfos.asStateFlow()

    // 已选择的用户筛选值
    private val _selectedUserFilters = MutableStateFlow<Map<String, List<String>>>(emptyMap())
    val selectedUserFilters = _selectedUserFilters.asStateFlow()

    private val _selectedSortItem = MutableStateFlow<RecordFilterSortItem?>(null)
    val selectedSortItem = _selectedSortItem.asStateFlow()

    // 盒子信息
    private val _boxInfo = MutableStateFlow<BoxInfo?>(null)
    val boxInfo = _boxInfo.asStateFlow()

    private val _statisticInfo = MutableStateFlow<RecordFavouriteStatistics?>(null)
    val statisticInfoFlow = _statisticInfo.asStateFlow()

    // 刷新触发值（来自 RecordsManagerDataRefreshHelper 的刷新时间戳），变化时重建分页。
    private val _refreshTrigger = MutableStateFlow(0L)

    // 根据本地归档事件需要在当前页隐藏的归档 id。
    private val hiddenArchiveIds = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Carries the query version and bar status; version 0 means no query round has been prepared
     * yet.
     */
    private val _requestState = MutableStateFlow(QueryRequestState())

    // 聚合排序/筛选项与请求状态，得到 bar 区域的 UI 状态。
    val barUiState: StateFlow<BarUiState> = combine(
        _sortInfos,
        _filterInfos,
        _userSortInfos,
        _userFilterInfos,
        _requestState
    ) { sortInfos, filterInfos, userSortInfos, userFilterInfos, requestSnapshot ->
        // 存在任意一侧已下发筛选项，就说明用户可以在 bar 区域里做下一步操作。
        val hasSortActions = sortInfos.isNotEmpty() || !userSortInfos.isNullOrEmpty()
        val hasFilterActions = filterInfos.isNotEmpty() || !userFilterInfos.isNullOrEmpty()
        // The first flag shows whether any sort or filter action is available at all.
        BarUiState(
            hasSortActions || hasFilterActions,
            hasSortActions,
            hasFilterActions,
            requestSnapshot.canOpenBar,
            requestSnapshot.shouldKeepCurrentState
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = BarUiState()
    )

    /**
     * Starts three collectors, all tied to viewModelScope; only properties declared above this
     * block are touched from here.
     */
    init {
        // 监听当前分组的刷新时间戳，仅更新刷新触发值，不重置已选排序/筛选。
        RecordsManagerDataRefreshHelper.getTabRefreshTimestamp(tabId).onEach { timestamp ->
        _refreshTrigger.value = timestamp
    }.launchInViewModel()

        // 仅 tabId 为 -1 的页面在统计刷新时重新拉取统计信息。
        if (tabId == -1) {
            // drop(1) skips the first value seen on collection, so statistics are refetched only
            // on later refresh signals.
            RecordsManagerDataRefreshHelper.statisticsRefreshTimestamp
                .drop(1)
                .onEach { fetchStatisticInfo() }.launchInViewModel()
        }

        // Events without an archiveId are ignored. Ids stay hidden across query rounds and
        // refreshes; only ADD_TO_GROUPS for this tab removes one.
        RecordArchiveSessionSyncCenter.archiveEvents.onEach { event ->
            val archiveId = event.archiveId ?: return@onEach
            when (event.action) {
                RecordArchiveAction.DELETE_ARCHIVE -> {
                    // 删除归档对所有分组都直接生效。
                    hiddenArchiveIds.update { it + archiveId }
                }

                RecordArchiveAction.REMOVE_FROM_GROUPS -> {
                    // 只有当前页属于原分组时，才从当前页 UI 中隐藏。
                    if (tabId in event.originGroupIds) {
                        hiddenArchiveIds.update { it + archiveId }
                    }
                }

                RecordArchiveAction.ADD_TO_GROUPS -> {
                    // 归档加入当前分组时，重新在当前页 UI 中显示。
                    if (tabId in event.targetGroupIds) {
                        hiddenArchiveIds.update { it - archiveId }
                    }
                }

                // A new archive changes nothing here; it can only appear through a server reload.
                RecordArchiveAction.ADD_ARCHIVE -> Unit
            }
        }.launchInViewModel()
    }

    // 当前 query 最近一次回调的页号，进入编辑流时作为 pageNo。
    private var currentPageSize = 1
    /**
     * An immutable value that is replaced on every request transition.
     */
    private var barInvalidationState = BarInvalidationState()
    /**
     * The one bar request allowed to write results; it is cleared in finally only by that same
     * request.
     */
    private var activeBarRequest: BarInfoRequest? = null
    private var barInfoJob: Job? = null
    /**
     * Incremented before each bar request, so every request gets a new sequence value.
     */
    private var barRequestSequence = 0L

    /**
     * Clears old numbers first; on Loading or Error the value stays null until a Success arrives.
     */
    private fun fetchStatisticInfo() {
        _statisticInfo.value = null
        viewModelScope.launch {
            val resultFlow = DynaNetworkClient.safeApiCall({
                legoApi.getRecordFavouriteStatistics()
            })
            resultFlow.collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _statisticInfo.value = result.data
                    }

                    is ApiResult.Loading,
                    is ApiResult.Error -> Unit
                }
            }
        }
    }

    /**
     * 只接受当前最新请求且 query 版本未变化时的 bar info 结果。
     */
    private fun isCurrentBarRequest(request: BarInfoRequest): Boolean {
        // Both checks are needed: a newer bar request replaces activeBarRequest, and prepareQuery
        // bumps the version, so results for an older query are dropped even while that request is
        // still the active one.
        return activeBarRequest == request &&
                request.queryVersion == _requestState.value.version
    }

    /**
     * 合并主筛选和自定义筛选。
     */
    private fun mergeAllFilters(): String {
        // An empty string stands for "no filters", both in bar info requests and in edit params.
        return mergeFilterMaps(
            _selectedFilters.value,
            _selectedUserFilters.value
        ).orEmpty()
    }

    /**
     * Reads the current snapshot, which is null after prepareQuery until new statistics arrive.
     */
    fun getStatisticInfo(): RecordFavouriteStatistics? = statisticInfoFlow.value

    fun hasSelectedFilters(): Boolean = _selectedFilters.value.isNotEmpty()

    fun hasSelectedUserFilters(): Boolean = _selectedUserFilters.value.isNotEmpty()

    /** 服务端分页数据流 */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val serverDataFlow: Flow<PagingData<RecordEntity>> = combine(
        // 任意一项变化都重建 PagingSource，保证分页链路与筛选条件一致。
        _selectedSortItem,
        _selectedFilters,
        _selectedUserFilters,
        _refreshTrigger,
        _requestState
    ) { sortItem, filters, userFilters, refreshTrigger, requestSnapshot ->
        if (!requestSnapshot.canCreatePagingRequest) {
            // 当前状态不允许创建分页请求时跳过。
            return@combine null
        }
        // The refresh timestamp and version are part of the request, so a refresh or a new query
        // round changes it even when sort and filters stay the same.
        QueryRequest(
            sortCode = sortItem?.code,
            filters = mergeFilterMaps(filters, userFilters),
            refreshTrigger,
            queryVersion = requestSnapshot.version
        )
    }
        // 过滤掉不可创建的请求，并避免同样的 query 快照重复重建 PagingSource。
        .filterNotNull()
        .distinctUntilChanged()
        .flatMapLatest { request ->
            // 使用 Pager 自动驱动分页加载
            val config = PagingConfig(
                pageSize = pageSize,
                prefetchDistance = pageSize,
                initialLoadSize = pageSize
            )
            // flatMapLatest drops the previous Pager when a new request arrives. All three sizes
            // equal pageSize, so every load asks for 30 items and page keys line up with server
            // pages: page 3 covers items 61–90.
            Pager(
                config = config,
                pagingSourceFactory = {
                    RecordsCollectionListPagingSource(
                        tabId.toString(),
                        request.sortCode,
                        request.filters,
                        request.queryVersion,
                        { queryVersion, size ->
                            // 只接受当前 query 版本的回调。
                            if (queryVersion == _requestState.value.version) {
                                // Page callbacks from a Pager whose query version is no longer
                                // current are ignored, so pageNo always belongs to the live query.
                                currentPageSize = size
                            }
                        },
                        { queryVersion, statisticsInfo ->
                            if (queryVersion == _requestState.value.version) {
                                // The same version check keeps an old query's statistics from
                                // overwriting values cleared by prepareQuery.
                                _statisticInfo.value = statisticsInfo
                            }
                        }
                    )
                }
            ).flow
        }
        .cachedIn(viewModelScope)

    /**
     * 当前页列表以服务端分页结果为基础；
     * 归档编辑动作发生后立即从 UI 中隐藏对应行。
     */
    val dataFlow: Flow<PagingData<RecordEntity>> = combine(serverDataFlow, hiddenArchiveIds) {
            // Rows without an archiveId are always kept; ids are compared as strings, so hiding
            // "42" removes a record whose archiveId is 42.
            pagingData,
            hiddenArchiveIds ->
        if (hiddenArchiveIds.isEmpty()) {
            pagingData
        } else {
            pagingData.filter { recordEntity ->
                recordEntity.archiveId?.let { it.toString() !in hiddenArchiveIds } ?: true
            }
        }
    }.cachedIn(viewModelScope)

    /**
     * 当前请求状态是否要求延迟展示结果。
     */
    fun shouldDelayResultPresentation(): Boolean {
        // Comes straight from the current request state snapshot.
        return _requestState.value.shouldDelayResultPresentation
    }

    fun ensureQueryPrepared(): Boolean {
        // A nonzero version means a query round already exists; true is returned only when this
        // call starts the first one.
        if (_requestState.value.version != 0L) {
            return false
        }
        prepareQuery()
        return true
    }

    fun shouldRetryBarInfo(): Boolean {
        // True only when the latest bar status is Failed.
        return _requestState.value.barStatus == BarStatus.Failed
    }

    fun applySortSelection(sortItem: RecordFilterSortItem) {
        // 覆盖已选排序并开始下一轮 query。
        _selectedSortItem.value = sortItem
        // The selection changes before the version bump, so the new query round is built with the
        // new sort.
        prepareQuery()
    }

    fun applyFilterSelection(
        filters: Map<String, List<String>>,
        userFilters: Map<String, List<String>>
    ) {
        // 覆盖已选筛选并开始下一轮 query。
        _selectedFilters.value = filters
        _selectedUserFilters.value = userFilters
        // Both maps are replaced as wholes; pass the full selection, not a delta.
        prepareQuery()
    }

    /**
     * 统一切到下一轮 query，并清空统计信息等待新结果回写。
     */
    fun prepareQuery() {
        // Drops the previous query's statistics; new ones come from the page-one callback or from
        // fetchStatisticInfo.
        _statisticInfo.value = null
        // Every call moves to the next round, which stale callbacks and bar results use to tell
        // themselves apart.
        _requestState.value = _requestState.value.nextQuery()
    }

    /**
     * 消费一次 bar info 失效版本；需要发起请求时返回 true。
     */
    fun consumeBarInfoInvalidation(invalidationVersion: Long): Boolean {
        // When the invalidation state decides no request is needed, nothing is started and false
        // is returned.
        val shouldRequest = barInvalidationState.shouldRequest(invalidationVersion)
        if (!shouldRequest) {
            return false
        }
        // An invalidation refetch does not ask to revalidate the sort itself; it keeps the flag
        // only if a pending request for the same query asked for it.
        startBarInfoRequest(
            updateSelectedSort = false,
            invalidationVersion = invalidationVersion
        )
        return true
    }

    fun fetchBarInfo(updateSelectedSort: Boolean = true) {
        // Uses the current global invalidation version, so a successful explicit fetch also
        // records that version as handled.
        val invalidationVersion = RecordsManagerDataRefreshHelper.barInfoInvalidationVersion.value
        startBarInfoRequest(
            updateSelectedSort = updateSelectedSort,
            invalidationVersion = invalidationVersion
        )
    }

    private fun startBarInfoRequest(
        updateSelectedSort: Boolean,
        invalidationVersion: Long
    ) {
        // A bar result is bound to the query round that was current when the request started.
        val queryVersion = _requestState.value.version
        // 显式要求更新排序，或同一 query 下进行中的请求已要求更新排序时，保留该标记。
        val keepRetryPending =
            updateSelectedSort || activeBarRequest?.takeIf {
                // Example: fetchBarInfo() (true) is still running when an invalidation (false)
                // arrives for the same version; the new request keeps true, so sort revalidation
                // is not lost when the first job is cancelled.
                it.queryVersion == queryVersion
            }?.updateSelectedSort ?: false
        val request = BarInfoRequest(
            ++barRequestSequence,
            queryVersion = queryVersion,
            invalidationVersion = invalidationVersion,
            updateSelectedSort = keepRetryPending
        )
        // activeBarRequest is replaced before the old job is cancelled, so the old job's finally
        // sees a different active request and leaves the new state alone.
        activeBarRequest = request
        barInvalidationState = barInvalidationState.onRequestStarted(invalidationVersion)
        _requestState.value = _requestState.value.onBarLoading()
        barInfoJob?.cancel()
        barInfoJob = viewModelScope.launch {
            try {
                val selectedSort = _selectedSortItem.value
                // Sends the sort and merged filters as they are at launch time.
                val response = legoApi.getRecordsBarInfo(
                    groupId = tabId.toString(),
                    sort = selectedSort?.code,
                    filters = mergeAllFilters()
                )
                // A result from a replaced request or an older query round is dropped without
                // touching any state.
                if (!isCurrentBarRequest(request)) {
                    return@launch
                }
                if (response.isSuccess()) {
                    val barreMenu = response.data
                    // Missing lists become empty lists, except user filter items below.
                    _sortInfos.value = barreMenu?.sortItems ?: emptyList()
                    _filterInfos.value = barreMenu?.filterItems ?: emptyList()
                    _userSortInfos.value = barreMenu?.userSortItems ?: emptyList()
                    _userFilterInfos.value = barreMenu?.userFilterItems
                    _boxInfo.value = BoxInfo(
                        barreMenu?.recordBox?.entityId,
                        barreMenu?.recordBoxStatus.default()
                    )
                    // 校验当前选中的排序是否仍在新的排序列表中。
                    val currentSort = _selectedSortItem.value
                    val userSortCodes = _userSortInfos.value?.map { it.code }.orEmpty()
                    val builtInSortCodes = _sortInfos.value.map { it.code }
                    // Built-in and user sort codes together decide whether the current sort is
                    // still valid.
                    val validSortCodes = builtInSortCodes + userSortCodes

                    // A null sort, or one whose code is in neither list, resets to the first
                    // built-in sort, or to null if there is none. Example: selected "hot" with
                    // built-in [a,b] and user [hot] is kept.
                    if (request.updateSelectedSort) {
                        if (currentSort == null) {
                            _selectedSortItem.value = _sortInfos.value.firstOrNull()
                        } else if (validSortCodes.none { it == currentSort.code }) {
                            // 当前选中排序不在新列表中，重置为第一个排序。
                            _selectedSortItem.value = _sortInfos.value.firstOrNull()
                        }
                    }
                    barInvalidationState = barInvalidationState.onRequestSucceeded(
                        request.invalidationVersion
                    )
                    // Only this success path sets the success bar status.
                    _requestState.value = _requestState.value.onBarSuccess()
                } else {
                    barInvalidationState = barInvalidationState.onRequestFailed(
                        request.invalidationVersion
                    )
                    _requestState.value = _requestState.value.onBarFailure()
                }
            } catch (e: CancellationException) {
                // Coroutine cancellation is rethrown and never counted as a bar failure; on the
                // JVM the kotlinx cancellation type is this same class.
                throw e
            } catch (e: Exception) {
                // Errors from stale requests are neither logged nor recorded.
                if (isCurrentBarRequest(request)) {
                    DynaLog.e("fetchBarInfo 失败", e)
                    barInvalidationState = barInvalidationState.onRequestFailed(
                        request.invalidationVersion
                    )
                    _requestState.value = _requestState.value.onBarFailure()
                }
            } finally {
                // Runs after success, failure or cancellation, but only for the request that is
                // still active; a replaced request leaves the newer job's state untouched.
                if (activeBarRequest == request) {
                    barInvalidationState = barInvalidationState.onRequestFailed(
                        request.invalidationVersion
                    )
                    activeBarRequest = null
                    barInfoJob = null
                }
            }
        }
    }

    /**
     * 进入编辑流，携带当前分组、排序、筛选与分页参数。
     */
    fun onEditListClick(
        list: List<RecordEntity>,
        pageName: String?,
        cardName: String?,
        cardOffset: String?,
    ) {
        // With an empty list no editor is opened.
        if (list.isEmpty()) return
        // pageNo is the last page number reported by the current query; after pages 1–3 load, it
        // is 3 with pageSize 30.
        val params = mapOf(
            "groupId" to tabId,
            "sortId" to _selectedSortItem.value?.code,
            "filters" to mergeAllFilters(),
            "pageSize" to pageSize,
            "pageNo" to currentPageSize,
        )
        // Hands the visible rows and query params to the editor screen.
        FlutterActivityStartConfig.RecordsListEditConfig(list, params, pageName, cardName, cardOffset).start()
    }

    class RecordsCollectionListViewModelFactory(
        private val tabId: Int
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Whatever class is requested, it gets this ViewModel through an unchecked cast.
            return RecordsCollectionListViewModel(tabId) as T
        }
    }
}
