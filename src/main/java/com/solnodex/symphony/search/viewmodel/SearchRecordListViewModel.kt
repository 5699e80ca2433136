/*
 * Drives a searchable, pageable list of records and the sort/filter bar above it. Query fields
 * live in a StateFlow of SearchParams; together with a reload counter they feed pagingFlow, which
 * builds a new Pager only when a query-affecting field changes. Once startCollectPaging runs, the
 * results reach pagingData. fetchSearchBarInfo loads sort and filter options separately, and
 * prepareQuery gives each query a version shared by bar requests and paging callbacks so that
 * stale responses are dropped. Want-list toggling posts refresh events, and record deletions
 * reported elsewhere force a reload.
 */
package com.solnodex.symphony.search.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.KnowledgeSearchRequest
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterFilterItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterSortItem
import com.solnodex.symphony.flutter.FlutterActivityStartConfig
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import com.solnodex.symphony.search.pagingsource.SearchRecordPagingSource
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import splitties.init.appCtx

class SearchRecordListViewModel : BaseViewModel() {

    /**
     * Equality of this key decides whether pagingFlow builds a new Pager. choiceMode,
     * choiceModeMax and queryVersion are left out, so changing only those never restarts paging,
     * while bumping reloadSignal always does.
     */
    data class PagingRequestKey(
        val isFavorite: Boolean,
        val searchKeyword: String?,
        val barcode: String?,
        val catno: String?,
        val entityType: Int?,
        val sortCode: Int?,
        val filters: String?,
        val reloadSignal: Long,
        val imageQueryId: String? = null
    )

    /**
     * Keeps the full params, including queryVersion, for the paging source, while only key is
     * compared for deduplication.
     */
    data class PagingTrigger(
        val params: SearchParams,
        val key: PagingRequestKey
    )

    /**
     * entityType defaults to 1 and every other query field to null, so a fresh instance runs an
     * unfiltered, unsorted query.
     */
    data class SearchParams(
        val isFavorite: Boolean = false,
        val choiceMode: Boolean = false,
        val choiceModeMax: Int = 0,
        val searchKeyword: String? = null,
        val barcode: String? = null,
        val catno: String? = null,
        val entityType: Int? = 1,
        val sortCode: Int? = null,
        val filters: String? = null,
        val queryVersion: Long = 0,
        val imageQueryId: String? = null
    )

    companion object {
        private fun createSearchRecommendApi(): SearchRecommendApi {
            return EntryPointAccessors.fromApplication(
                appCtx,
                DynaApiEntrypoint::class.java
            ).searchRecommendApi
        }

        /**
         * Identity function; it is the default block for prepareQuery, so only queryVersion
         * changes in that case.
         */
        private fun keepParams(params: SearchParams): SearchParams = params

        /**
         * Map plus keeps the right-hand value on duplicate keys, so a user filter overrides a
         * regular filter with the same key before both are encoded by toFilterJson.
         */
        private fun withMergedFilters(
            model: SearchRecordListViewModel,
            selectedFilters: Map<String, List<String>>,
            selectedUserFilters: Map<String, List<String>>,
            params: SearchParams
        ): SearchParams {
            return params.copy(
                filters = model.toFilterJson(selectedFilters + selectedUserFilters)
            )
        }

        private fun withoutFilters(params: SearchParams): SearchParams {
            return params.copy(filters = null)
        }

        /**
         * A null selection clears sortCode instead of keeping the previous one.
         */
        private fun withSortCode(
            sortInfo: RecordFilterSortItem?,
            params: SearchParams
        ): SearchParams {
            return params.copy(sortCode = sortInfo?.code)
        }

        private fun createLegoApi(): LegoApiService {
            return EntryPointAccessors.fromApplication(
                appCtx,
                DynaApiEntrypoint::class.java
            ).legoApi
        }

        /**
         * The callback only writes into the view model when the version it reports matches the
         * current request-state version. Late pages from an older query therefore cannot overwrite
         * currentPageSize or emptyAction. emptyAction is taken from the response only when the
         * reported pageSize is 1.
         */
        private fun createPagingSource(
            params: SearchParams,
            model: SearchRecordListViewModel
        ): PagingSource<Int, RecordEntity> {
            return SearchRecordPagingSource(params) { version, pageSize, response ->
                if (version == model._requestState.value.version) {
                    model.currentPageSize = pageSize
                    if (pageSize == 1) {
                        model.emptyAction = response?.action
                    }
                }
            }
        }
    }

    private val searchRecommendApi: SearchRecommendApi by lazy { createSearchRecommendApi() }
    private val legoApi: LegoApiService by lazy { createLegoApi() }

    private val melodexApi: MelodexApi = EntryPointAccessors.fromApplication(
        appCtx,
        DynaApiEntrypoint::class.java
    ).melodexApi

    /**
     * Single source of truth for the query; pagingFlow and fetchSearchBarInfo both read it.
     */
    private val _params = MutableStateFlow(SearchParams())
    val params: StateFlow<SearchParams> = _params.asStateFlow()

    /**
     * Has no replay or buffer, so an event emitted while nothing is collecting is lost.
     */
    private val _showAddWantGuid = MutableSharedFlow<WantResultEvent>()
    val showAddWantGuid = _showAddWantGuid.asSharedFlow()
    /**
     * Updated only by accepted paging callbacks and sent as pageNo by onEditListClick.
     */
    private var currentPageSize = 1
    /**
     * Counter that is only ever incremented; each new value makes the PagingRequestKey differ even
     * when params are unchanged.
     */
    private val _pagingReloadSignal = MutableStateFlow(0L)
    internal val _sortInfos = MutableStateFlow<List<RecordFilterSortItem>>(emptyList())
    val sortInfos: StateFlow<List<RecordFilterSortItem>> = _sortInfos.asStateFlow()

    internal val _filterInfos = MutableStateFlow<List<RecordFilterFilterItem>>(emptyList())
    val filterInfos: StateFlow<List<RecordFilterFilterItem>> = _filterInfos.asStateFlow()

    private val _selectedFilters = MutableStateFlow<Map<String, List<String>>>(emptyMap())
    val selectedFilters: StateFlow<Map<String, List<String>>> = _selectedFilters.asStateFlow()
    /**
     * Starts as null and becomes a list, possibly empty, after the first successful bar fetch.
     * barUiState treats null and empty alike.
     */
    internal val _userSortInfos = MutableStateFlow<List<RecordFilterSortItem>?>(null)
    val userSortInfos: StateFlow<List<RecordFilterSortItem>?> = _userSortInfos.asStateFlow()

    /**
     * Unlike the other bar lists, this one may stay null after a successful fetch, because the
     * response value is stored without an empty default.
     */
    internal val _userFilterInfos = MutableStateFlow<List<RecordFilterFilterItem>?>(null)
    val userFilterInfos: StateFlow<List<RecordFilterFilterItem>?> = _userFilterInfos.asStateFlow()

    private val _selectedUserFilters = MutableStateFlow<Map<String, List<String>>>(emptyMap())
    val selectedUserFilters: StateFlow<Map<String, List<String>>> =
        _selectedUserFilters.asStateFlow()

    /**
     * flatMapLatest cancels the previous Pager flow whenever a new distinct key arrives. cachedIn
     * keeps loaded pages for the view model's scope, so collecting again does not reload them.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val pagingFlow: Flow<PagingData<RecordEntity>> = combine(
        _params,
        _pagingReloadSignal
    ) { params, reloadSignal ->
        PagingTrigger(
            params = params,
            key = PagingRequestKey(
                isFavorite = params.isFavorite,
                searchKeyword = params.searchKeyword,
                barcode = params.barcode,
                catno = params.catno,
                entityType = params.entityType,
                sortCode = params.sortCode,
                filters = params.filters,
                reloadSignal = reloadSignal,
                imageQueryId = params.imageQueryId
            )
        )
    }
        .distinctUntilChangedBy { it.key }
        .flatMapLatest { trigger -> createPagingFlow(trigger.params) }
        .cachedIn(viewModelScope)  // 缓存到 ViewModel 生命周期

    /**
     * postValue lets the background collector publish results; LiveData may skip intermediate
     * values that are posted before the main thread reads them.
     */
    private val _pagingData = MutableLiveData<PagingData<RecordEntity>>()
    val pagingData: LiveData<PagingData<RecordEntity>> = _pagingData

    /**
     * Tracks the single collector of pagingFlow so that repeated start calls do not stack
     * collectors.
     */
    private var pagingCollectJob: Job? = null

    internal val _selectedSortItem = MutableStateFlow<RecordFilterSortItem?>(null)
    val selectedSortItem: StateFlow<RecordFilterSortItem?> = _selectedSortItem.asStateFlow()

    /**
     * Holds the query version and the bar request status; prepareQuery advances it, and
     * fetchSearchBarInfo and the paging callback compare against it.
     */
    internal val _requestState = MutableStateFlow(QueryRequestState())
    /**
     * The bar is visible only when there is at least one sort or filter option and the request
     * state allows opening it or keeping the current state. For example, empty lists with
     * canOpenBar true still give isVisible false.
     */
    val barUiState = combine(
        _sortInfos,
        _filterInfos,
        _userSortInfos,
        _userFilterInfos,
        _requestState
    ) { sortInfos, filterInfos, userSortInfos, userFilterInfos, requestState ->
        val hasSort = sortInfos.isNotEmpty() || !userSortInfos.isNullOrEmpty()
        val hasFilter = filterInfos.isNotEmpty() || !userFilterInfos.isNullOrEmpty()
        BarUiState(
            isVisible = (hasSort || hasFilter) &&
                (requestState.canOpenBar || requestState.shouldKeepCurrentState),
            hasSort = hasSort,
            hasFilter = hasFilter,
            canInteract = requestState.canOpenBar,
            shouldKeepCurrentState = requestState.shouldKeepCurrentState
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = BarUiState()
    )
    /**
     * Started eagerly with the current value as its seed, so readers see the right flag before the
     * first request-state change.
     */
    val delayPresentationFlow = _requestState
        .map { it.shouldDelayResultPresentation }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = _requestState.value.shouldDelayResultPresentation
        )
    private var barInfoJob: Job? = null
    var emptyAction: Action? = null

    /**
     * Each value from deleteRecordRefresh bumps the reload signal, so the list re-queries after a
     * record is deleted elsewhere.
     */
    init {
        RecordsManagerDataRefreshHelper.deleteRecordRefresh.onEach {
                forceReloadPaging()
            }.launchInViewModel()
    }

    fun startCollectPaging() {
        // Returns early while a collector is running; a cancelled or finished job lets a new one
        // start.
        if (pagingCollectJob?.isActive == true) return
        pagingCollectJob = viewModelScope.launch {
            pagingFlow.collect { pagingData ->
                _pagingData.postValue(pagingData)
            }
        }
    }

    /**
     * Changes params without advancing the request state or queryVersion; use prepareQuery when
     * bar and paging responses must be versioned.
     */
    fun updateParams(block: SearchParams.() -> SearchParams) {
        _params.value = _params.value.block()
    }

    /**
     * 统一准备一次“重查”
     *
     * 规则：
     * 1. 每次重查前先生成新的 QueryRequestState
     * 2. 再让调用方按自己的参数变化更新 params
     * 3. 最后把同一个 version 写到 params.queryVersion
     *
     * 这样，bar 请求和分页请求天然共享同一个版本上下文，
     * 就能明确哪些请求要丢弃、哪些响应要忽略。
     */
    fun prepareQuery(
        block: SearchParams.() -> SearchParams = { keepParams(this) }
    ) {
        // The request state must advance before params change, so that when pagingFlow reacts to
        // the new params, the paging callback's version check already matches the new version. If
        // only queryVersion changes, the key stays equal and paging is not restarted.
        _requestState.value = _requestState.value.nextQuery()
        _params.value = _params.value.block().copy(
            queryVersion = _requestState.value.version
        )
    }

    /**
     * Reuses the current params, including queryVersion, so callbacks from the new paging source
     * still pass the version check.
     */
    fun forceReloadPaging() {
        // 强制把 pagingFlow 当成一条新的输入流，从而重新 createPagingSource。
        _pagingReloadSignal.value = _pagingReloadSignal.value + 1
    }

    fun shouldDelayResultPresentation(): Boolean {
        return _requestState.value.shouldDelayResultPresentation
    }

    fun hasSelectedUserFilters(): Boolean {
        return _selectedUserFilters.value.isNotEmpty()
    }

    fun onEditListClick(
        entityList: List<RecordEntity>,
        pageName: String?,
        cardName: String?,
        cardOffset: String?
    ) {
        // Does nothing for an empty selection.
        if (entityList.isEmpty()) return

        val sort = _selectedSortItem.value?.code
        val filterJson = mergeAllFilters()
        val params = _params.value
        // Sends the current sort code, the merged filter JSON, the keyword and a fixed pageSize of
        // 20, with pageNo taken from the last accepted paging callback.
        val extraParams = mapOf(
            "sort" to sort,
            "filters" to filterJson,
            "pageSize" to 20,
            "pageNo" to currentPageSize,
            "keywords" to params.searchKeyword
        )

        FlutterActivityStartConfig
            .RecordsListEditConfig(
                entityList,
                extraParams,
                pageName,
                cardName,
                cardOffset
            ).start()
    }

    fun applyFilterSelection(
        filters: Map<String, List<String>>,
        userFilters: Map<String, List<String>>
    ) {
        // Selections are stored before prepareQuery, because later bar fetches read them through
        // mergeAllFilters.
        _selectedFilters.value = filters
        _selectedUserFilters.value = userFilters

        prepareQuery {
            withMergedFilters(
                model = this@SearchRecordListViewModel,
                selectedFilters = filters,
                selectedUserFilters = userFilters,
                params = this
            )
        }
    }

    fun applySortSelection(selected: RecordFilterSortItem?) {
        _selectedSortItem.value = selected
        prepareQuery {
            withSortCode(selected, this)
        }
    }

    fun hasSelectedFilters(): Boolean = _selectedFilters.value.isNotEmpty()

    /**
     * Uses updateParams rather than prepareQuery, so the request version is not advanced and no
     * bar fetch is started here. The filter change still alters the key and restarts paging.
     */
    fun clearSelectedFilters() {
        _selectedFilters.value = emptyMap()
        _selectedUserFilters.value = emptyMap()
        // 这里只清理 filters，sort 保持“尽量不变”。
        updateParams {
            withoutFilters(this)
        }
    }

    /**
     * Snapshots params and their version before launching. It then cancels any earlier bar request
     * so that only one is in flight.
     */
    fun fetchSearchBarInfo() {
        val params = _params.value
        val requestVersion = params.queryVersion
        barInfoJob?.cancel()
        barInfoJob = viewModelScope.launch {
            try {
                // Favourite lists use legoApi; all other searches use searchRecommendApi.
                var result = if (params.isFavorite) {
                    legoApi.getRecordsBarInfo(
                        null,
                        params.searchKeyword,
                        sort = _selectedSortItem.value?.code,
                        filters = mergeAllFilters()
                    )
                } else {
                    // A non-empty imageQueryId turns this into an image search, which sends null
                    // keyword, barcode and catno. Otherwise a null keyword is sent as an empty
                    // string.
                    val barCodeSearch =
                        params.imageQueryId != null && !TextUtils.isEmpty(params.imageQueryId)
                    searchRecommendApi.getSearchBarInfo(
                        KnowledgeSearchRequest(
                            if (barCodeSearch) null else params.searchKeyword ?: "",
                            if (barCodeSearch) null else params.barcode,
                            if (barCodeSearch) null else params.catno,
                            _selectedSortItem.value?.code,
                            mergeAllFilters(),
                            params.entityType,
                            params.imageQueryId
                        )
                    )
                }
                // Drops the response if a newer prepareQuery has run in the meantime, leaving the
                // bar state to that query.
                if (requestVersion != _requestState.value.version) return@launch

                if (result.isSuccess()) {
                    val barInfo = result.data
                    _sortInfos.value = barInfo?.sortItems ?: emptyList()
                    _filterInfos.value = barInfo?.filterItems ?: emptyList()
                    _userSortInfos.value = barInfo?.userSortItems ?: emptyList()
                    _userFilterInfos.value = barInfo?.userFilterItems

                    // Keeps the selected sort only if its code still appears among the regular or
                    // user sorts. Otherwise it falls back to the first regular sort, or to null
                    // when there is none.
                    val current = _selectedSortItem.value
                    val allSorts = _sortInfos.value + (_userSortInfos.value ?: emptyList())
                    val currentStillExists = current != null && allSorts.any { it.code == current.code }
                    if (!currentStillExists) {
                        val defaultSort = _sortInfos.value.firstOrNull()
                        _selectedSortItem.value = defaultSort
                        // Params are changed only when a sort had been selected and the fallback
                        // code differs. The first load, with nothing selected, leaves sortCode
                        // alone and so does not restart paging.
                        if (current != null && _params.value.sortCode != defaultSort?.code) {
                            // 之前已有选中的 sort 且默认 sort 的 code 不同时，才同步 params 的 sortCode。
                            _params.value = _params.value.copy(sortCode = defaultSort?.code)
                        }
                    }
                    _requestState.value = _requestState.value.onBarSuccess()
                } else {
                    _requestState.value = _requestState.value.onBarFailure()
                }
            } catch (exception: Exception) {
                // Failures of superseded requests are ignored in the same way as their successes.
                if (requestVersion != _requestState.value.version) return@launch

                DynaLog.e("fetchSearchBarInfo 失败", exception)
                _requestState.value = _requestState.value.onBarFailure()
            }
        }
    }

    private fun mergeAllFilters(): String? {
        return this.toFilterJson(_selectedFilters.value + _selectedUserFilters.value)
    }


    /**
     * Uses the text after the last underscore of each key and drops keys whose suffix is not all
     * digits, as well as entries with empty value lists. For example, {"brand_12": ["a","b"],
     * "x_y": ["c"]} becomes {"12":"a,b"}. Keys sharing a suffix overwrite each other in iteration
     * order. Returns null when nothing survives.
     */
    private fun toFilterJson(filterMap: Map<String, List<String>>): String? {
        val filterMapForJson = mutableMapOf<String, String>()
        filterMap.forEach {
            if (it.value.isEmpty()) return@forEach
            val key = it.key.split("_").last()
            if (TextUtils.isDigitsOnly(key)) {
                filterMapForJson[key] = it.value.joinToString(",")
            }
        }

        return if (filterMapForJson.isNotEmpty()) filterMapForJson.toJson() else null
    }

    fun toggleWant(record: RecordEntity, isWant: Boolean) {
        // A record without an entityId is skipped silently.
        val entityId = record.entityId ?: return

        viewModelScope.launch {
            try {
                // The second argument is true exactly when the record's current recordMarkStatus
                // is 0.
                val result = melodexApi.toggleWantList(
                    entityId,
                    record.recordMarkStatus == 0
                )
                if (!result.isSuccess()) {
                    // On failure, a toast is shown only when the server message is non-empty.
                    result.message?.takeIf { it.isNotEmpty() }?.let { DynaToast.show(it) }
                } else {
                    val recordMarkStatus = result.data?.recordMarkStatus
                    when (recordMarkStatus) {
                        // Status 2 replaces the toast with a guide event for the UI; other
                        // statuses show a toast, with any unknown status treated as removal.
                        2 -> {
                            DynaToast.cancel()
                            _showAddWantGuid.emit(WantResultEvent.fromAddedWant(result.data))
                        }

                        else -> {
                            DynaToast.show(
                                appCtx.getString(
                                    when (recordMarkStatus) {
                                        0 -> R.string.record_remove_want
                                        1 -> R.string.record_owner_had
                                        2 -> R.string.record_add_want
                                        else -> R.string.record_remove_want
                                    }
                                )
                            )
                        }
                    }
                    // Maps the new status to a refresh event: 2 to ADD_WANT_RECORD, 1 to ADD, and
                    // anything else, including null, to DELETE_RECORD. The event is stamped with
                    // the current time and tagged with this list as its source.
                    val event = when (recordMarkStatus) {
                        2 -> RecordsManagerDataRefreshHelper.ADD_WANT_RECORD
                        1 -> RecordsManagerDataRefreshHelper.ADD
                        else -> RecordsManagerDataRefreshHelper.DELETE_RECORD
                    }
                    RecordsManagerDataRefreshHelper.WantEvent(
                        event,
                        System.currentTimeMillis(),
                        entityId,
                        "searchRecordList"
                    ).let {
                        RecordsManagerDataRefreshHelper.refreshWantRefreshEvent(it)
                    }
                }

            } catch (exception: Exception) {
                // Any exception, network or otherwise, ends in the generic network-error toast.
                exception.printStackTrace()
                DynaToast.show(appCtx.getString(R.string.net_error))
            }
        }

    }

    /**
     * 创建分页数据流
     */
    private fun createPagingFlow(params: SearchParams): Flow<PagingData<RecordEntity>> {
        // Loads 30 items at first and per page and prefetches when 15 items remain, without
        // placeholders. The factory is called for every new PagingSource, for example after
        // invalidation, and each source captures the same params.
        return Pager(
            config = PagingConfig(
                pageSize = 30,
                prefetchDistance = 15,
                enablePlaceholders = false,
                initialLoadSize = 30
            ),
            pagingSourceFactory = { createPagingSource(params, this) }
        ).flow
    }
}
