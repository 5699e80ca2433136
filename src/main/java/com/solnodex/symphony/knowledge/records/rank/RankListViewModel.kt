/*
 * Holds the paged state of a record ranking list and keeps it in step with wish-list changes made
 * anywhere in the app. After init sets the id and page flags, the first page comes either from
 * applyInitialPage or from loadInitialData, loadMore appends later pages when shouldLoadMore says
 * so, and refresh reloads page 1. Every fetch goes through loadData, which picks the award or
 * collection endpoint and publishes into the StateFlows. Relation events from the sync center
 * either patch items in place or trigger a page-1 reload. toggleWantList calls the API, swaps in
 * the updated item, shows a toast or emits a guide event, and broadcasts a refresh event.
 */
package com.solnodex.symphony.knowledge.records.rank

import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionPageInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationReducer
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx
import javax.inject.Inject

/**
 * 榜单列表ViewModel
 * 负责管理排行榜数据的状态和业务逻辑
 */
@HiltViewModel
class RankListViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val melodexApi: MelodexApi
) : BaseViewModel() {

    // 页面参数
    private var _entityId: String? = null

    /**
     * Gates the three tracking methods; every call to init overwrites it.
     */
    private var isRankPage: Boolean = false

    /**
     * Makes loadData use the award summary endpoint instead of the collection page endpoint; also
     * overwritten on every init.
     */
    private var isAwardPage: Boolean = false

    /**
     * Last page-level ViewModel seen; relation-triggered reloads pass it back so a page-1 result
     * can still update its top info.
     */
    private var lastPageViewModel: RecordsRankCollectionViewModel? = null

    /**
     * Stops overlapping refresh calls; only refresh sets it, but the finally of any initial load
     * clears it, including loads started by loadInitialData or a relation event.
     */
    private var isRefreshing: Boolean = false

    /**
     * Emitted only when a toggle returns status 2; with no replay, an event emitted while nothing
     * collects is lost.
     */
    private val _showAddWantGuid = MutableSharedFlow<WantResultEvent>()
    val showAddWantGuid: SharedFlow<WantResultEvent> = _showAddWantGuid.asSharedFlow()

    // UI状态
    private val _uiState = MutableStateFlow<UiState>(UiState.Initial)
    /**
     * Stays Initial until a first page is applied or requested; the guards in applyInitialPage,
     * loadInitialData and applyRelationEvent depend on it.
     */
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()
    
    // 分页状态
    private val _listItems = MutableStateFlow<List<RecordEntity>>(emptyList())
    /**
     * Always replaced by a new list, not changed in place, so collectors see each change.
     */
    val listItems: StateFlow<List<RecordEntity>> = _listItems.asStateFlow()
    
    /**
     * True only while a non-initial load runs; the finally in loadData resets it.
     */
    private val _isLoadingMore = MutableStateFlow<Boolean>(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()
    
    /**
     * Derived from page fullness: a page of exactly pageSize items means more may follow, e.g. 30
     * keeps paging and 12 stops; a total that is a multiple of 30 ends with one request that
     * returns no items.
     */
    private val _hasMore = MutableStateFlow<Boolean>(true)
    val hasMore: StateFlow<Boolean> = _hasMore.asStateFlow()
    
    /**
     * Total reported by the server, which need not match listItems.size.
     */
    private val _total = MutableStateFlow<Int>(0)
    val total: StateFlow<Int> = _total.asStateFlow()
    
    // 分页参数
    private var currentPage = 0
    /**
     * Used both as the request size and as the full-page test for hasMore.
     */
    private val pageSize = 30

    init {
        // Every relation event from the shared sync center is routed to applyRelationEvent for
        // this instance.
        RecordRelationSyncCenter.relationEvents.onEach { event ->
            applyRelationEvent(event)
        }.launchInViewModel()
    }
    
    /**
     * 获取实体ID
     */
    fun getEntityId(): String? {
        // Null until init has run.
        return _entityId
    }

    private fun applyRelationEvent(event: RecordRelationEvent) {
        // RELOAD_ONLY events refetch page 1 rather than patching; while still Initial nothing is
        // loaded, so the first load is left to the page.
        if (event.applyMode == ApplyMode.RELOAD_ONLY) {
            if (_uiState.value != UiState.Initial) {
                loadData(isInitial = true, page = 1, lastPageViewModel)
            }
            return
        }

        val current = _listItems.value
        // The reducer gets accessors to read each item's id and status and to build a copy with a
        // new display status.
        val patched = RecordRelationReducer.patch(
            items = current,
            event = event,
            idOf = { it.entityId },
            currentStatusOf = { it.normalizedRecordMarkStatus },
            copyWith = { item, status -> item.withDisplayRelationStatus(status) },
        )
        // The list is only republished when the reducer returns a different instance.
        if (patched !== current) {
            _listItems.value = patched
        }
    }

    /**
     * 加载数据
     */
    private fun loadData(isInitial: Boolean, page: Int, viewModel: RecordsRankCollectionViewModel? = null) {
        viewModelScope.launch {
            try {
                // A non-null viewModel becomes the remembered one; loadMore passes null, so the
                // remembered one is kept.
                viewModel?.let { lastPageViewModel = it }
                if (isInitial) {
                    _uiState.value = UiState.Loading
                } else {
                    _isLoadingMore.value = true
                }

                // An unset id is sent as an empty string.
                val entityId = _entityId ?: ""
                val result = if (isAwardPage) {
                    melodexApi.awardCollectSummary(entityId,page,pageSize)
                } else {
                    legoApi.getCollectionPage(entityId,page,pageSize)
                }
                val data = result.data
                if (result.isSuccess() && data != null) {
                    val collectionItems = data.items
                    val totalCount = data.total

                    // Page 1 replaces the list and hands data.base to the page ViewModel; later
                    // pages append, e.g. 30 held plus 30 fetched gives 60.
                    val newList = if (page == 1) {
                        viewModel?.updateAggrTopInfo(data.base)
                        collectionItems
                    } else {
                        _listItems.value + collectionItems
                    }

                    _listItems.value = newList
                    _total.value = totalCount
                    _hasMore.value = collectionItems.size == pageSize
                    // currentPage only advances on success, so a failed loadMore asks for the same
                    // page next time.
                    currentPage = page

                    // Empty versus Success is judged on the whole list, so an empty later page
                    // keeps Success.
                    _uiState.value = if (newList.isEmpty()) {
                        UiState.Empty
                    } else {
                        UiState.Success
                    }

                    DynaLog.d("加载榜单数据成功，第 $page 页，新增 ${collectionItems.size} 条，总计 ${newList.size}/${totalCount}")
                } else {
                    // A failed later page leaves uiState and items as they were and is only
                    // logged.
                    if (isInitial) {
                        _uiState.value = UiState.Error(result.message ?: "数据加载失败")
                    }
                    DynaLog.w("加载榜单数据失败：${result.message}")
                }
                
            } catch (e: Exception) {
                if (isInitial) {
                    _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
                }
                DynaLog.e("加载榜单数据异常", e)
            } finally {
                // Runs after success, failure and exception alike.
                _isLoadingMore.value = false
                if (isInitial) isRefreshing = false
            }
        }
    }
    
    /**
     * 更新列表中的记录信息
     * 用于同步收藏等操作后的UI更新
     */
    private fun updateRecordInList(updatedRecord: RecordEntity) {
        // Every item with a matching id is replaced, not only the first.
        val currentList = _listItems.value.toMutableList()
        var hasChanged = false
        
        for (i in currentList.indices) {
            if (currentList[i].entityId == updatedRecord.entityId) {
                currentList[i] = updatedRecord
                hasChanged = true
            }
        }
        
        if (hasChanged) {
            _listItems.value = currentList.toList()
        }
    }

    /**
     * 初始化页面
     */
    fun init(entityId: String, awardPage: Boolean, rankPage: Boolean) {
        this.isAwardPage = awardPage
        this.isRankPage = rankPage
        // Only the first id is kept; later calls with another id leave it, while both flags are
        // always replaced.
        if (_entityId == null) {
            _entityId = entityId
        }
    }

    /**
     * 应用外部传入的首屏列表数据，不再单独请求第一页。
     */
    fun applyInitialPage(pageInfo: CollectionPageInfo, viewModel: RecordsRankCollectionViewModel) {
        // Whichever of this and loadInitialData runs first wins; the other then returns at once.
        if (_uiState.value != UiState.Initial) return

        lastPageViewModel = viewModel
        val newList = pageInfo.items
        _listItems.value = newList
        _total.value = pageInfo.total
        // Same full-page rule as loadData, so a supplied first page shorter than 30 turns off
        // paging.
        _hasMore.value = newList.size == pageSize
        currentPage = 1
        _uiState.value = if (newList.isEmpty()) UiState.Empty else UiState.Success
    }

    /**
     * 加载初始数据
     */
    fun loadInitialData(viewModel: RecordsRankCollectionViewModel) {
        // 避免重复加载
        if (_uiState.value != UiState.Initial) return

        lastPageViewModel = viewModel
        loadData(true, 1,viewModel)
    }
    
    /**
     * 加载更多数据
     */
    fun loadMore() {
        // Skips when a page is in flight, the end is reached or an initial load runs; otherwise
        // asks for the next page, e.g. page 3 after page 2.
        if (_isLoadingMore.value || !_hasMore.value || _uiState.value is UiState.Loading) return
        
        loadData(false, currentPage + 1)
    }
    
    /**
     * 刷新数据
     */
    fun refresh(pageViewModel: RecordsRankCollectionViewModel) {
        // A second refresh before the first finishes is ignored.
        if (isRefreshing) {
            return
        }
        isRefreshing = true
        lastPageViewModel = pageViewModel
        loadData(true, 1,pageViewModel)
    }

    /** 判断是否接近列表底部（index >= 总长 - 15） */
    fun shouldLoadMore(index: Int): Boolean {
        // With 60 items, index 45 and up returns true; only in Success, so Empty or Error never
        // pages.
        return _hasMore.value &&
            !_isLoadingMore.value &&
            _uiState.value is UiState.Success &&
            index >= _listItems.value.size - 15
    }

    //我想要
    fun toggleWantList(record: RecordEntity){
        launch {
            try {

                val recordId = record.entityId ?: ""
                // The flag is true only for status 0, which the toast mapping below treats as not
                // saved.
                val wantStatus = record.recordMarkStatus == 0

                val result = melodexApi.toggleWantList(recordId, wantStatus)
                // On failure the server message is shown if present and the list is left
                // unchanged.
                if (!result.isSuccess()){
                    if (!result.message.isNullOrEmpty()) {
                        DynaToast.show(result.message)
                    }
                    return@launch
                }
                val newStatus = result.data?.recordMarkStatus
                // The item takes the status returned by the server, not a locally flipped one.
                val newItemData = record.copy(recordMarkStatus =  newStatus)

                // 更新状态
                updateRecordInList(newItemData)

                // Status 2 replaces the toast with the guide event; result.data is non-null here
                // because newStatus was read from it.
                if (newStatus == 2) {
                    DynaToast.cancel()
                    val event = WantResultEvent.fromAddedWant(result.data!!)
                    _showAddWantGuid.emit(event)
                } else {
                    val toastText = when (newStatus) {
                        0 -> appCtx.getString(R.string.record_remove_want) // 未收藏
                        1 -> appCtx.getString(R.string.record_owner_had) // 已拥有
                        2 -> appCtx.getString(R.string.record_add_want) // 已添加到心愿单
                        else -> appCtx.getString(R.string.record_remove_want) // 未收藏
                    }
                    DynaToast.show(toastText)
                }

                // Maps the new status to a refresh event name; null or unknown values fall back to
                // DELETE_RECORD.
                val eventType = when (newStatus) {
                    0 -> RecordsManagerDataRefreshHelper.DELETE_RECORD         // 取消收藏
                    1 -> RecordsManagerDataRefreshHelper.ADD            // 变成已拥有
                    2 -> RecordsManagerDataRefreshHelper.ADD_WANT_RECORD
                    else -> RecordsManagerDataRefreshHelper.DELETE_RECORD       // 未收藏
                }

                RecordsManagerDataRefreshHelper.refreshWantRefreshEvent(
                    RecordsManagerDataRefreshHelper.WantEvent(
                        eventName = eventType,
                        timeMillis = System.currentTimeMillis(),
                        entityIds = record.entityId,
                        whereEmit = "RankListViewModel"
                    )
                )
            }catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops; other exceptions show a network
                // error toast.
                throw e
            }catch (e: Exception) {
                DynaLog.e("切换心愿单状态异常", e)
                DynaToast.show(appCtx.getString(R.string.net_error))
            }
        }
    }

    /**
     * Content click tracking, only on rank pages; on_sale is "是" when the record has a low price.
     */
    fun trackHotRankItemClick(
        data: RecordEntity,
        showName: String
    ){
        if (!isRankPage){
            return
        }
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(pageName = "榜单详情页"),
            contentInfo = AnalyticsContentInfoProperty(contentName = data.title, contentId = data.entityId, contentType = "24"),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = "",
            extraProperty = mapOf(
                "hotlist_name" to showName,
                "on_sale" to if (data.saleInfo?.lowPrice != null) "是" else "否"
            )
        )
    }

    /**
     * Button click tracking, only on rank pages; status 0 gives the add label, any other value the
     * cancel label.
     */
    fun trackHotRankWishClick(
        data: RecordEntity,
        showName: String
    ){
        if (!isRankPage){
            return
        }
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(pageName = "榜单详情页"),
            contentInfo = AnalyticsContentInfoProperty(contentName = data.title, contentId = data.entityId, contentType = "24"),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = if(data.recordMarkStatus == 0) "加入心愿单" else "取消添加心愿单",
            extraProperty = mapOf(
                "hotlist_name" to showName
            )
        )
    }

    /**
     * Exposure tracking, only on rank pages; status 2 maps to added, 1 to owned, anything else
     * including null to not added.
     */
    fun trackHotlistReleaseExposure(
        data: RecordEntity,
        hostListName: String
    ){
        if (!isRankPage){
            return
        }
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(pageName = "榜单详情页"),
            contentInfo = AnalyticsContentInfoProperty(contentName = data.title, contentId = data.entityId, contentType = "24"),
            extraProperty = mapOf(
                "hotlist_name" to hostListName,
                "wishlist_status" to when(data.recordMarkStatus) {
                    2 -> "已添加心愿单"
                    1 -> "已拥有"
                    else -> "未添加心愿单"
                },
                "on_sale" to if (data.saleInfo?.lowPrice != null) "是" else "否",
            )
        )
    }

    /**
     * UI状态密封类
     */
    sealed class UiState {
        /**
         * Objects are singletons, so the != Initial checks compare by identity; only Error carries
         * data, its message.
         */
        object Initial : UiState()
        object Loading : UiState()
        object Success : UiState()
        object Empty : UiState()
        data class Error(val message: String) : UiState()
    }
}
