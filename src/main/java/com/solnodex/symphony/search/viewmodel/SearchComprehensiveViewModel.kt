/*
 * Drives a comprehensive search screen. Search conditions live in a StateFlow, and loadData reads
 * them when it is called, so updateParams must run before loadData. loadData turns the API's
 * artist card and release card into one flat list of ComprehensiveItem, which it publishes through
 * uiState. toggleWant flips a record's want status, then either emits a guide event or shows a
 * toast, and broadcasts a refresh event. For the ViewModel's lifetime, relation sync events either
 * reload the list or patch the display status of record rows in the current Success state.
 */
package com.solnodex.symphony.search.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.MelodexApi
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultEvent
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.knowledge.records.collection.helper.ApplyMode
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationEvent
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationReducer
import com.solnodex.symphony.knowledge.records.collection.helper.RecordRelationSyncCenter
import com.solnodex.symphony.knowledge.records.collection.helper.RecordsManagerDataRefreshHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import splitties.init.appCtx

@HiltViewModel
class SearchComprehensiveViewModel @Inject constructor(
    private val searchRecommendApi: SearchRecommendApi,
    private val melodexApi: MelodexApi
) : ViewModel() {
    
    // 搜索参数
    private val _params = MutableStateFlow(SearchParams())
    /**
     * Read-only view of the conditions; only updateParams writes them.
     */
    val params: StateFlow<SearchParams> = _params.asStateFlow()
    
    /**
     * Value equality lets loadData compare a new set of conditions with the last one; null fields
     * are sent to the API as empty strings.
     */
    data class SearchParams(
        val searchKeyword: String? = null,
        val barcode: String? = null,
        val catno: String? = null
    )
    
    // 上次搜索参数（用于避免重复搜索相同条件）
    private var lastSearchParams: SearchParams? = null

    /**
     * Holds only the latest search; it is cancelled before each new one starts, so a slower
     * earlier response cannot overwrite a newer result.
     */
    private var searchJob: Job? = null
    
    // UI状态
    private val _uiState = MutableStateFlow<ComprehensiveUIState>(ComprehensiveUIState.Loading)
    /**
     * Starts as Loading; Success is only published with a non-empty list.
     */
    val uiState: StateFlow<ComprehensiveUIState> = _uiState.asStateFlow()
    
    // 跳转action
    var action: Action? = null
    
    // 添加想听成功后的引导信息
    private val _showAddWantGuid = MutableSharedFlow<WantResultEvent>()
    /**
     * No replay, so an event emitted while nothing is collecting is dropped.
     */
    val showAddWantGuid = _showAddWantGuid.asSharedFlow()

    init {
        // Collection is tied to viewModelScope and stops when the ViewModel is cleared.
        viewModelScope.launch {
            RecordRelationSyncCenter.relationEvents.collect { event ->
                applyRelationEvent(event)
            }
        }
    }
    
    /**
     * 加载数据
     * 非刷新时若搜索条件与上次相同则不重复加载
     */
    fun loadData(isRefresh: Boolean = false) {
        // Snapshot taken before launching, so an updateParams call during the request does not
        // change what is sent or what is stored as lastSearchParams.
        val currentParams = _params.value
        
        // 检查是否有变化，避免重复加载
        if (isRefresh || currentParams != lastSearchParams) {
            searchJob?.cancel()
            searchJob = viewModelScope.launch {
                // Set inside the coroutine, so a load that is skipped leaves the current state
                // untouched.
                _uiState.value = ComprehensiveUIState.Loading
                
                try {
                    val response = searchRecommendApi.comprehensiveSearch(
                        keywords = currentParams.searchKeyword ?: "",
                        barcode = currentParams.barcode ?: "",
                        catno = currentParams.catno ?: ""
                    )
                    
                    if (response.isSuccess()) {
                        val data = response.data
                        // lastSearchParams is not stored on this path, so calling loadData again
                        // with the same conditions repeats the request.
                        if (data == null) {
                            _uiState.value = ComprehensiveUIState.Empty
                            return@launch
                        }
                        
                        // 保存 action
                        action = data.action
                        
                        // 构建列表数据
                        val items = mutableListOf<ComprehensiveItem>()
                        
                        // 1. 艺术家区域（只显示第1条）
                        data.artistCard?.let { artistCard ->
                            artistCard.item?.let { artistItem ->
                                // 添加"艺术家"标题
                                items.add(ComprehensiveItem.ArtistTitle("艺术家"))
                                
                                // The artist row carries the card's count and paging flags, plus
                                // the artist item's own action as its "more" target.
                                val totalCount = artistCard.totalCount
                                val artistAction = artistItem.action
                                val contentType = artistCard.contentType
                                val hasMore = artistCard.hasMore
                                // Based only on the release list being non-empty, independent of
                                // the totalCount check used for the release section below.
                                val hasReleases = data.releaseCard?.items?.isNotEmpty() == true
                                
                                items.add(
                                    ComprehensiveItem.Artist(
                                        artist = artistItem,
                                        contentType = contentType,
                                        totalCount = totalCount,
                                        hasMore = hasMore,
                                        hasRecords = hasReleases,
                                        moreAction = artistAction
                                    )
                                )
                            }
                        }
                        
                        // 2. 唱片区域
                        data.releaseCard?.let { releaseCard ->
                            val releaseItems = releaseCard.items
                            // Both must hold: for example, three items with totalCount 0 add no
                            // release section at all.
                            if (!releaseItems.isNullOrEmpty() && releaseCard.totalCount > 0) {
                                // 添加"唱片"标题
                                items.add(ComprehensiveItem.ReleaseTitle("唱片"))
                                
                                // pos is the index within the release list, not within the
                                // combined items list.
                                releaseItems.forEachIndexed { index, releaseItem ->
                                    items.add(
                                        ComprehensiveItem.Record(
                                            record = releaseItem,
                                            pos = index
                                        )
                                    )
                                }
                                
                                // The "more" bar needs at least two releases; with exactly one
                                // release no bar is added.
                                if (releaseItems.size > 1) {
                                    items.add(
                                        ComprehensiveItem.BottomActionBar(
                                            title = "查看更多唱片"
                                        )
                                    )
                                }
                            }
                        }
                        
                        // Empty when neither the artist section nor the release section added
                        // anything, even though the call succeeded.
                        if (items.isEmpty()) {
                            _uiState.value = ComprehensiveUIState.Empty
                        } else {
                            _uiState.value = ComprehensiveUIState.Success(items)
                        }
                        
                        // 保存本次搜索参数
                        lastSearchParams = currentParams
                    } else {
                        DynaToast.show(response.message ?: "搜索失败")
                        _uiState.value = ComprehensiveUIState.Error(response.message ?: "搜索失败")
                        // The failed conditions are recorded too, so only a refresh retries the
                        // same search.
                        lastSearchParams = currentParams
                    }
                } catch (e: Exception) {
                    // Rethrown so that a search cancelled by a newer one shows no error toast and
                    // does not replace the state.
                    if (e is CancellationException) throw e
                    DynaToast.show("搜索失败，请重试")
                    // The state carries the localized data_error string, while the toast shows a
                    // fixed retry message.
                    _uiState.value = ComprehensiveUIState.Error(appCtx.getString(R.string.data_error))
                    lastSearchParams = currentParams
                }
            }
        }
    }
    
    /**
     * 封装"点亮/订正想听"逻辑：
     * 根据记录当前状态切换想听；结果为 add 时触发 showAddWantGuid，
     * 其余情况弹 Toast。
     */
    fun toggleWant(record: RecordEntity, isWant: Boolean) {
        // A record without an entityId cannot be sent, so nothing happens.
        val entityId = record.entityId ?: return
        viewModelScope.launch {
            try {
                // Status 0 sends true; any other current status sends false.
                var newStatus = record.recordMarkStatus == 0 //true 点亮想听，false 订正想听
                
                val response = melodexApi.toggleWantList(entityId, newStatus)

                if (response.isSuccess()) {
                    val result = response.data
                    val resultRecordMarkStatus = result?.recordMarkStatus

                    // A returned status of 2 shows the guide instead of a toast; any pending toast
                    // is cancelled first so it does not overlap the guide.
                    if (result != null && resultRecordMarkStatus == 2) {
                        DynaToast.cancel()
                        val event = WantResultEvent.fromAddedWant(result)
                        _showAddWantGuid.emit(event)
                    } else {
                        // 非 add 行为弹 Toast（other_had / delete 等）
                        val messageResId = when {
                            // Status 1 maps to the owner-had message; null or any other value
                            // falls to the remove-want message.
                            resultRecordMarkStatus == 1 -> R.string.record_owner_had
                            resultRecordMarkStatus == 2 -> R.string.record_add_want
                            else -> R.string.record_remove_want
                        }
                        DynaToast.show(appCtx.getString(messageResId))
                    }

                    // For example, status 1 becomes ADD, 2 becomes ADD_WANT_RECORD, and null or 0
                    // becomes DELETE_RECORD.
                    val refreshEventName = when (resultRecordMarkStatus) {
                        1 -> RecordsManagerDataRefreshHelper.ADD
                        2 -> RecordsManagerDataRefreshHelper.ADD_WANT_RECORD
                        else -> RecordsManagerDataRefreshHelper.DELETE_RECORD
                    }
                    // Broadcast on every successful call, with this screen named as the source.
                    RecordsManagerDataRefreshHelper.refreshWantRefreshEvent(
                        RecordsManagerDataRefreshHelper.WantEvent(
                            eventName = refreshEventName,
                            timeMillis = System.currentTimeMillis(),
                            entityIds = entityId,
                            whereEmit = "searchComprehensive"
                        )
                    )
                } else {
                    // 出错时仅在 message 非空时提示
                    val msg = response.message
                    // An empty or null message fails silently.
                    if (!msg.isNullOrEmpty()) {
                        DynaToast.show(response.message)
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown during the call is reported only as a network error toast.
                DynaToast.show(appCtx.getString(R.string.net_error))
            }
        }
    }
    
    /**
     * 更新搜索参数
     */
    fun updateParams(block: (SearchParams) -> SearchParams) {
        // Only replaces the conditions; no search starts until loadData is called.
        _params.value = block(_params.value)
    }

    private fun applyRelationEvent(event: RecordRelationEvent) {
        // RELOAD_ONLY events trigger a forced reload, but only while a list is shown; Loading,
        // Empty and Error states ignore them.
        if (event.applyMode == ApplyMode.RELOAD_ONLY) {
            if (_uiState.value is ComprehensiveUIState.Success) {
                loadData(isRefresh = true)
            }
            return
        }
        // Patching needs a list in place, so other states drop the event.
        val currentState = _uiState.value as? ComprehensiveUIState.Success ?: return
        // The reducer works through the three lambdas, so it needs no knowledge of
        // ComprehensiveItem subtypes.
        val patched = RecordRelationReducer.patch(
            items = currentState.data,
            event = event,
            idOf = { getRecordEntityId(it) },
            currentStatusOf = { getRecordMarkStatus(it) },
            copyWith = { item, status -> applyDisplayStatus(item, status) }
        )
        // Reference comparison: if the reducer hands back the same list instance, no new state is
        // emitted.
        if (patched !== currentState.data) {
            _uiState.value = ComprehensiveUIState.Success(patched)
        }
    }

    /**
     * Only Record rows have an id; title, artist and bar rows return null.
     */
    private fun getRecordEntityId(item: ComprehensiveItem): String? {
        return when (item) {
            is ComprehensiveItem.Record -> item.record.entityId
            else -> null
        }
    }

    /**
     * Non-record rows report status 0.
     */
    private fun getRecordMarkStatus(item: ComprehensiveItem): Int {
        return when (item) {
            is ComprehensiveItem.Record -> item.record.normalizedRecordMarkStatus
            else -> 0
        }
    }

    /**
     * Record rows are copied with the new display status; every other row is returned as the same
     * instance.
     */
    private fun applyDisplayStatus(item: ComprehensiveItem, status: Int): ComprehensiveItem {
        return when (item) {
            is ComprehensiveItem.Record ->
                item.copy(record = item.record.withDisplayRelationStatus(status))
            else -> item
        }
    }
}
