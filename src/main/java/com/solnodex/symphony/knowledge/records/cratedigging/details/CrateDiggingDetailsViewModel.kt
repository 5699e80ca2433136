/*
 * Drives a record-box browsing screen with two tabs: a shuffled list of boxes and the user's own
 * boxes, each held in its own StateFlow. setup or resetAndReload starts a parallel load of both
 * lists. That load fills the lists, picks a default box for each tab and sets the UI state.
 * selectedCrate combines the current tab, the per-tab selected ids and both lists into the box on
 * screen. Deleting, favoriting, paging in more records and refreshing all edit those same flows,
 * so the selected box and favoriteStatusFlow recompute from them. A process-wide refresh flow
 * reloads the data once an initial load has succeeded.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.helper.BehaviorEventHelper
import com.solnodex.symphony.mine.mine.publish.RefreshPublishHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.supervisorScope

@HiltViewModel
class CrateDiggingDetailsViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val communityApi: DynaCommunityApi
) : ViewModel() {
    /**
     * Wall-clock time of the last successful initial load; 0 means none has finished yet, which
     * stops the refresh listener in init from reloading, and resetAndReload sets it back to 0.
     */
    private var mineDataRequestTime = 0L
    private val _crateItems = MutableStateFlow<List<RecordBoxEntity>>(emptyList())
    private val _myItems = MutableStateFlow<List<RecordBoxEntity>>(emptyList())

    sealed class UiState {
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
    }

    /**
     * Entry parameters from setup or the refresh listener; loadInitialDataBody reads them for the
     * request ids and clears the field only after a successful load, so a retry after a failure
     * reuses them.
     */
    data class InitConfig(
        val showMineTab: Boolean,
        val mineFirstBoxId: String?,
        val targetMyId: String?,
        val targetRandomId: String?
    )

    /**
     * Per-box paging cursor kept in pagingStateMap. pageNo starts at 2 because loadMoreRecords
     * appends to the records the box already carries, and it advances by one per non-empty page
     * until the summary reaches the server total.
     */
    data class PagingState(
        var pageNo: Int = 2,
        var isFullyLoaded: Boolean = false // true: 加载完成
    )


    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val crateItems = _crateItems.asStateFlow()
    val myItems = _myItems.asStateFlow()
    val uiState = _uiState.asStateFlow()

    /**
     * Starts on Random; loadInitialDataBody may switch it to Mine, and hideMineTabIfAbsent
     * switches back when Mine is no longer among the available tabs.
     */
    private val _currentShowTab = MutableStateFlow<ShowTab>(ShowTab.Random)
    val currentShowTab = _currentShowTab.asStateFlow()

    sealed class ShowTab(val title: String) {
        object Random : ShowTab("淘碟室")
        object Mine : ShowTab("我的")
    }

    private val twoTabList = listOf(ShowTab.Random, ShowTab.Mine)
    private val singleTabList = listOf(ShowTab.Random)

    private val _availableTabs = MutableStateFlow<List<ShowTab>>(twoTabList)
    val availableTabs = _availableTabs.asStateFlow()

    /**
     * Counter bumped by reloadSelectedCrate and resetAndReload; collectors react to the change,
     * the number itself carries no meaning.
     */
    private val _reloadTrigger = MutableStateFlow(0)
    val reloadTrigger = _reloadTrigger.asStateFlow()

    // 加载更多状态
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore = _isLoadingMore.asStateFlow()

    // 当前唱片箱是否已全部加载完成
    private val _isFullyLoaded = MutableStateFlow(false)
    val isFullyLoaded = _isFullyLoaded.asStateFlow()


    private var initConfig: InitConfig? = null
    /**
     * Lets only one favorite request run at a time; set in toggleFavorite and cleared in the
     * finally block of toggleFavoriteRequest.
     */
    private var _toggleFavoriteDoing = false

    /**
     * 记录每个 tab 当前选中的 box
     */
    private val _selectedCrateIds = MutableStateFlow<Map<ShowTab, String?>>(emptyMap())

    /**
     * Favorite state of the displayed box; the selectedCrate combine overwrites it on each
     * selection change, and toggleFavoriteRequest sets it after a successful request.
     */
    val favoriteStatusFlow =
        MutableStateFlow<BoxFavoriteStatus?>(null)


    /**
     * 记录当前显示的 选中box
     */
    val selectedCrate: StateFlow<RecordBoxEntity?> = combine(
        _currentShowTab,
        _selectedCrateIds,
        _crateItems,
        _myItems
    ) { currentTab, selectedIds, shuffle, mine ->
        val source = if (currentTab is ShowTab.Random) {
            shuffle
        } else {
            mine
        }
        // Falls back to the first box when the tab has no selected id or the id is no longer in
        // the list, for example after a delete; an empty list yields null.
        val selectedId = selectedIds[currentTab]
        val target = if (selectedId != null) {
            source.find { it.entityId == selectedId } ?: source.firstOrNull()
        } else {
           source.firstOrNull()
        }

        // Side effect inside the combine: every new target also resets the favorite status, with a
        // null entityId when there is no target.
        favoriteStatusFlow.value = BoxFavoriteStatus(
            entityId = target?.entityId,
            isFavorite = target?.isFavourite == 1,
            favoriteCount = target?.collectCount.default(),
        )

        DynaLog.d("selected crate change->" + target?.properTitle)
        // The init collector keeps this flow subscribed for the view model's lifetime, so
        // WhileSubscribed(5000) does not stop it and .value stays current for loadMoreRecords and
        // the refresh listener.
        target
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = null
    )


    // 当前选中的唱片箱翻页状态表
    private val pagingStateMap = mutableMapOf<String, PagingState>()

    /**
     * Page size passed to getRecordReleasePage.
     */
    private val pageSize = 20

    init {
        // Tab-list changes are applied on the main dispatcher so the current tab can fall back to
        // Random when Mine is removed.
        _availableTabs.onEach {
            withContext(Dispatchers.Main) {
                hideMineTabIfAbsent(it)
            }
        }.launchIn(viewModelScope)


        // 跟踪选中的 container 以及用户浏览切换 tab
        // 导致的埋点
        selectedCrate
            .onEach { selected ->
                if (selected == null) {
                    return@onEach
                }
                // Boxes without an id are neither tracked nor reported.
                val crateId = selected.entityId ?: return@onEach
                BehaviorEventHelper.trackRecordBoxShow(entityId = crateId)

                val showMine = currentShowTab.value == ShowTab.Mine
                val source = if (showMine) _myItems.value else _crateItems.value
                // The offset reported to analytics is 1-based, and a box missing from the list
                // counts as the first: index -1 becomes 0 then 1, and index 2 becomes 3.
                var index: Int = source.indexOfFirst { it.entityId == selected.entityId }
                index = index.coerceAtLeast(0)
                index += 1
                // The exposure event is sent only on the Random tab, while the box-show event
                // above fires on both tabs.
                if(currentShowTab.value == ShowTab.Random) {
                    DynaAnalyticsUtils.trackPageExposure(
                        pageInfo = AnalyticsPageInfoProperty("淘碟室"),
                        contentInfo = AnalyticsContentInfoProperty(
                            contentName = selected.properTitle,
                            contentId = selected.entityId,
                            contentType = "113",
                            contentOffset = "$index"
                        )
                    )
                }
            }.launchIn(viewModelScope)


        // Mine 数据刷新监听
        CrateDiggingRefreshDataHelper.refreshMineTabStateFlow.onEach { (requestTime, boxId) ->
            if (mineDataRequestTime < requestTime && mineDataRequestTime != 0L) {
                // 只有先加载过 才重新加载 请求时间大于0
                val mineFirstId = boxId ?: selectedCrate.value?.entityId
                // The StateFlow replays its current value on subscription; the time check ignores
                // that value and anything posted before the last successful load. The 0 check
                // ignores everything until a first load succeeds. The new config targets the Mine
                // tab with the given or currently selected box.
                initConfig = InitConfig(
                   showMineTab = true,
                    mineFirstBoxId = mineFirstId,
                    targetMyId = mineFirstId,
                    targetRandomId = null
                )
                // Reloads both lists without switching to the loading state, so the current
                // content stays visible.
                loadInitialData(false)
            }
        }.launchIn(viewModelScope)
    }

    /**
     * Shows the loading state by default; the refresh listener passes false.
     */
    private fun loadInitialData(showLoading : Boolean = true) {
        viewModelScope.fetchInitialData(showLoading)
    }

    fun deleteCrate(entityId: String?, groupId: String?) {
        if (entityId.isNullOrEmpty()) {
            return
        }
        // The lists change only after the server confirms the delete; a failed response or an
        // exception leaves them untouched and shows a toast.
        viewModelScope.launch {
            try {
                val response = legoApi.deleteRecordBox(entityId, groupId.orEmpty())
                if (response.isSuccess()) {
                    RefreshPublishHelper.onMineBoxStatusChanged()
                    // The old lists are kept to find where the deleted box sat, so a tab that had
                    // it selected can move to its predecessor.
                    val oldMineItems = _myItems.value
                    val oldRandomItems = _crateItems.value

                    val newMineItems = _myItems.value.filter { it.entityId != entityId }
                    val newRandomItems = _crateItems.value.filter { it.entityId != entityId }
                    _myItems.value = newMineItems
                    _crateItems.value = newRandomItems

                    // Only tabs whose selection was the deleted box get a new id; other tabs keep
                    // theirs.
                    if (_selectedCrateIds.value.containsValue(entityId)) {
                        val newSelectedMap = _selectedCrateIds.value.toMutableMap()
                        _selectedCrateIds.value.forEach { (tab, crateId) ->
                            if (crateId == entityId) {
                                val oldSource = when (tab) {
                                    is ShowTab.Random -> oldRandomItems
                                    is ShowTab.Mine -> oldMineItems
                                }
                                val deletedIndex = oldSource.indexOfFirst { it.entityId == entityId }
                                val newSource = when (tab) {
                                    is ShowTab.Random -> newRandomItems
                                    is ShowTab.Mine -> newMineItems
                                }

                                // The new selection is the item before the deleted one, else the
                                // first item, else null for an empty list. For example, deleting B
                                // from [A, B, C] selects A, and deleting A selects B.
                                var newSelectedId: String? = null
                                if (newSource.isNotEmpty()) {
                                    if (deletedIndex > 0) {
                                        newSelectedId = newSource.getOrNull(deletedIndex - 1)?.entityId
                                    }
                                    if (newSelectedId == null) {
                                        newSelectedId = newSource.firstOrNull()?.entityId
                                    }
                                }

                                newSelectedMap[tab] = newSelectedId
                            }
                        }
                        _selectedCrateIds.value = newSelectedMap
                        // This check runs only when the deleted box was selected on some tab.
                        if (newRandomItems.isEmpty()) {
                            _uiState.value = UiState.Error("暂无淘碟数据")
                        }
                    }

                    DynaToast.show("删除成功")
                } else {
                    DynaLog.w("删除唱片箱失败: ${response.message}")
                    DynaToast.show("删除失败")
                }
            } catch (e: Exception) {
                DynaLog.e("删除唱片箱时发生异常", e)
                DynaToast.show("删除失败")
            }
        }
    }

    fun isShowMineTab(): Boolean {
        return currentShowTab.value == ShowTab.Mine
    }

    /**
     * 加载更多唱片 (当前选中的唱片箱)
     */
    fun loadMoreRecords() {

        // Drops repeated triggers early; the flag itself is set inside the coroutine.
        if (_isLoadingMore.value) {
            return
        }
        viewModelScope.launch {
            // Works on the box on screen at launch time, whose current recordSummary is the base
            // the new page is appended to.
            val currentCrate = selectedCrate.value ?: return@launch
            val crateId = currentCrate.entityId ?: return@launch
            // Each box keeps its own cursor, so switching boxes resumes paging where it left off.
            val pagingState = pagingStateMap.getOrPut(crateId) { PagingState() }
            if (pagingState.isFullyLoaded) {
                return@launch
            }
            _isLoadingMore.value = true
            try {
                val response = legoApi.getRecordReleasePage(crateId, pagingState.pageNo, pageSize)
                if (response.isSuccess()) {
                    val result = response.data
                    val newRecords = result?.items ?: emptyList()
                    val total = result?.total ?: 0
                    // Every merged record gets its position in the combined summary, which also
                    // renumbers the records already there.
                    var newSummary = (currentCrate.recordSummary ?: emptyList()) + newRecords
                    for (i in newSummary.indices) {
                        newSummary[i].indexInSummary = i
                    }
                    if (newRecords.isNotEmpty()) {
                        // Both lists are rewritten because the same box id can appear in each;
                        // copy creates new objects, so the flows and selectedCrate emit.
                        val updateRecords = { list: List<RecordBoxEntity> ->
                            list.map {
                                // update record
                                if (it.entityId == crateId) {
                                    it.copy(recordSummary = newSummary)
                                } else {
                                    it
                                }
                            }
                        }
                        _crateItems.value = updateRecords(_crateItems.value)
                        _myItems.value = updateRecords(_myItems.value)
                    }

                    // Worked example: with 20 records in the summary, page 2 returns 20 and total
                    // is 55, so 40 < 55 and pageNo becomes 3. Page 3 then returns 15, 55 is not
                    // below 55, and the box is marked fully loaded. An empty page also ends
                    // paging.
                    if (newRecords.isNotEmpty() && newSummary.size < total) {
                        // 更新页码 未加载完全
                        pagingState.pageNo += 1
                    } else {
                        // 加载完成
                        pagingState.isFullyLoaded = true
                    }
                    // Mirrors the box's flag to the UI; a failed response leaves both unchanged,
                    // so the next call asks for the same page again.
                    _isFullyLoaded.value = pagingState.isFullyLoaded
                } else {
                    DynaLog.w("加载更多唱片失败: ${response.message}")
                }
            } catch (e: Exception) {
                DynaLog.e("加载更多唱片时发生异常", e)
            } finally {
                // Cleared in finally so an exception does not leave loading stuck on.
                _isLoadingMore.value = false
            }
        }
    }

    fun refreshCrateItems() {
        viewModelScope.launch {
            // Sends the ids of the boxes already loaded, joined by commas with null ids as empty
            // entries, together with an empty first box id.
            try {

                // 使用 getRecordBoxRandomList 接口重新获取数据
                val response = legoApi.getRecordBoxRandomList(
                    loadedBoxIds = _crateItems.value.joinToString(",") { it.entityId ?: "" },
                    limitNum = 10,
                    firstBoxId = ""
                )

                if (response.isSuccess()) {
                    val result = response.data
                    val newItems = result?.items ?: emptyList()
                    newItems.fillSummaryIndex()
                    // A non-empty result replaces the whole Random list and selects its first box;
                    // an empty one keeps the old list and selection.
                    if (newItems.isNotEmpty()) {
                        _crateItems.value = newItems
                        // 顺带重新选择第一个
                        val newSelectedIds =
                            _selectedCrateIds.value.toMutableMap()
                        newSelectedIds[ShowTab.Random] = newItems.first().entityId
                        _selectedCrateIds.value = newSelectedIds
                    } else {
                        DynaLog.w("刷新数据为空")
                    }
                } else {
                    DynaLog.w("刷新淘碟数据失败: ${response.message}")
                }
            } catch (e: Exception) {
                DynaLog.e("刷新淘碟数据异常", e)
            }
        }

    }

    fun reloadSelectedCrate() {
        val currentTap = _currentShowTab.value
        val selectedId = _selectedCrateIds.value[currentTap]
        // Restores the UI flag from the selected box's paging state, or false when there is none.
        _isFullyLoaded.value = selectedId?.let { id -> pagingStateMap[id]?.isFullyLoaded } ?: false

        // Writes the current tab's entry as null and then back to the original id, so the
        // selection map passes through a null entry before returning to the same id.
        val newMap = _selectedCrateIds.value.toMutableMap()
        newMap[currentTap] = null
        _selectedCrateIds.value = newMap

        val resetMap = _selectedCrateIds.value.toMutableMap()
        resetMap[currentTap] = selectedId
        _selectedCrateIds.value = resetMap
        // 更新重载触发器，通知所有观察者数据已重新加载
        _reloadTrigger.value = _reloadTrigger.value + 1
    }

    /**
     * 重置并重新加载所有数据
     * 当用户身份发生变化时（登录/登出）调用
     */
    fun resetAndReload() {
        // Clears every piece of state before loadInitialData, so the new load starts with no
        // selection and picks defaults again. initConfig is null, so no target ids are requested,
        // and the zeroed request time blocks the refresh listener until this load succeeds.
        DynaLog.d("CrateDiggingDetailsViewModel: 开始重置并重新加载数据 - 用户身份发生变化")

        try {
            // 1. 重置 UI 状态为初始状态
            _uiState.value = UiState.Loading

            // 2. 清空所有数据
            _crateItems.value = emptyList()
            _myItems.value = emptyList()

            // 3. 重置标签页状态
            _availableTabs.value = twoTabList

            // 4. 清空选择状态
            _selectedCrateIds.value = emptyMap()

            // 5. 清空分页状态
            _isLoadingMore.value = false
            _isFullyLoaded.value = false

            // 6. 触发重载 通知所有观察者数据已重新加载
            _reloadTrigger.value = _reloadTrigger.value + 1

            // 7. 清空页面状态缓存
            pagingStateMap.clear()

            // 8. 清空收藏状态
            favoriteStatusFlow.value = null

            // 9. 清空请求时间
            mineDataRequestTime = 0L

            // 10. 清空初始化配置
            initConfig = null

            // 11.  重新加载数据
            loadInitialData()
            DynaLog.d("CrateDiggingDetailsViewModel: 重置并重新加载数据完成")
        } catch (e: Exception) {
            DynaLog.e("CrateDiggingDetailsViewModel: 重置并重新加载数据时发生异常", e)
        }
    }

    /**
     * 重试加载数据（网络错误时的重试机制）
     */
    fun retryLoad() {
        // 重新调用 loadInitialData
        loadInitialData()
    }


    /**
     * Does nothing for a box without an id or for one already selected on the current tab.
     */
    fun selectCrate(crate: RecordBoxEntity) {
        val newId = crate.entityId ?: return
        val currentTab = _currentShowTab.value

        if (newId == _selectedCrateIds.value[currentTab]) {
            return
        }
        val newSelectedIds = _selectedCrateIds.value.toMutableMap()
        newSelectedIds[currentTab] = newId
        _selectedCrateIds.value = newSelectedIds


        // Creates the box's paging state on first selection so the fully-loaded flag reflects the
        // newly shown box.
        val pagingState = pagingStateMap.getOrPut(newId) { PagingState() }
        _isFullyLoaded.value = pagingState.isFullyLoaded
    }

    /**
     * The first selectTab call never changes the tab; later calls set it directly.
     */
    private var isFirstUpdateSelectTab = true
    fun selectTab(tab: ShowTab) {
        if (isFirstUpdateSelectTab) {
            isFirstUpdateSelectTab = false
            return
        }
        _currentShowTab.value = tab
        DynaLog.d("手动更新选中 tab-> " + tab.title)
    }


    fun setup(showMineTab: Boolean, mineFirstBoxId: String?, targetMyId: String?, targetRandomId: String?) {
        // Asking for a Mine target box forces the Mine tab on: showMineTab false with a non-empty
        // targetMyId still yields true.
        val finalShowMineTab = showMineTab || !targetMyId.isNullOrEmpty()
        initConfig =
            InitConfig(showMineTab = finalShowMineTab, mineFirstBoxId, targetMyId, targetRandomId)
        DynaLog.d("初始化配置：${initConfig.toString()}")
        loadInitialData()
    }

    /**
     * 收藏 or 取消收藏
     */
    private fun CoroutineScope.fetchInitialData(showLoading: Boolean) {
        // Both requests run inside supervisorScope; any exception, including one rethrown by
        // await, reaches the catch block and shows a network error.
        launch {
            if (showLoading) _uiState.value = UiState.Loading
            try {
                supervisorScope {
                    loadInitialDataBody(this)
                }
            } catch (e: Exception) {
                _uiState.value = UiState.Error("网络连接异常")
                DynaLog.e("加载数据异常", e)
            }
        }
    }

    private suspend fun toggleFavoriteRequest(entity: RecordBoxEntity) {
        try {
            // The current flag decides the request: a favorited box sends disCollect true, which
            // removes the favorite.
            val currentlyFavorited = (entity.isFavourite == 1)
            val response = communityApi.collect(
                entityId = (entity.entityId ?: ""),
                contentType = 113,
                disCollect = currentlyFavorited
            )
            if (!response.isSuccess()) {
                val message = response.message
                // The server message is shown only for this response code with a non-empty
                // message; otherwise a generic failure toast appears.
                if (response.code == "B17011" && !message.isNullOrEmpty()) {
                    DynaToast.show(response.message)
                } else {
                    DynaToast.show("收藏失败")
                }
                DynaLog.w("收藏失败: ${response.message}")
                return
            }

            // 操作成功，更新本地数据
            if (!currentlyFavorited) {
                // The passed entity is mutated in place; removing a favorite clamps the count at
                // 0.
                entity.isFavourite = 1
                entity.collectCount = entity.collectCount.default() + 1
            } else {
                entity.isFavourite = 0
                entity.collectCount = maxOf(0, entity.collectCount.default() - 1)
            }
            // isUpdateFavorite true marks this status as coming from a user toggle rather than
            // from a selection change.
            favoriteStatusFlow.value = BoxFavoriteStatus(
                entityId = entity.entityId,
                isFavorite = entity.isFavourite == 1,
                favoriteCount = entity.collectCount.default(),
                isUpdateFavorite = true
            )
            // 同步更新列表1和列表2中相同 entityId 的收藏状态和数量
            _crateItems.value.find { it.entityId == entity.entityId }?.apply {
                // List items are mutated in place rather than replaced, so the list flows do not
                // emit.
                isFavourite = entity.isFavourite
                collectCount = entity.collectCount
            }
            _myItems.value.find { it.entityId == entity.entityId }?.apply {
                isFavourite = entity.isFavourite
                collectCount = entity.collectCount
            }
            CollectionsHelper.updateCollectionsCount()
            CollectionsHelper.updateBoxFavorites(entity)

            // 延迟后重置 isBox 标记
            delay(1000)
            // After the one-second delay, the flag is cleared only if the status still belongs to
            // this box. The guard stays set through the delay, so toggles during that second are
            // ignored.
            if (favoriteStatusFlow.value?.entityId == entity.entityId) {
                favoriteStatusFlow.value = favoriteStatusFlow.value?.copy(isUpdateFavorite = false)
            }

        } catch (e: Exception) {
            DynaLog.e("收藏失败", e)
        } finally {
            _toggleFavoriteDoing = false
        }
    }

    fun toggleFavorite(entity: RecordBoxEntity) {
        if (_toggleFavoriteDoing) {
            return
        }
        _toggleFavoriteDoing = true
        viewModelScope.launch { toggleFavoriteRequest(entity) }
    }

    /**
     * The default entityId is an empty string, while the selectedCrate combine passes null when
     * there is no box.
     */
    data class BoxFavoriteStatus(
        val entityId: String? = "",
        val isFavorite: Boolean = false,
        val favoriteCount: Int = 0,
        val isUpdateFavorite: Boolean = false
    )


    /**
     * The page name is 淘碟 by default and 淘碟室 when the click comes from the bottom list.
     */
    fun trackButtonClick(btnName: String, contentType : String, contentName : String, contentId :  String, isBottomListClick : Boolean = false) {
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo =  AnalyticsPageInfoProperty("淘碟${if(isBottomListClick) "室" else ""}"),
            contentInfo = AnalyticsContentInfoProperty(
                    contentName = contentName,
                    contentId = contentId,
                    contentType = contentType
            ),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = btnName
        )
    }

    fun trackContentClick(
        entity: RecordBoxEntity,
        index : Int?,
        releaseId : String?,
        isBottomListClick: Boolean = false
    ) {
        // Uses the same page naming as trackButtonClick; release_id is attached only when
        // releaseId is non-null.
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo =  AnalyticsPageInfoProperty("淘碟${if(isBottomListClick) "室" else ""}"),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = entity.properTitle,
                contentId = entity.entityId,
                contentType = entity.getContentTypeString(),
                contentOffset = index?.toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = "",
            extraProperty = releaseId?.let {
                mapOf(
                    "release_id" to it
                )
            }
        )
    }
    fun trackButtonClick(
        btnName: String,
        isBottomListClick: Boolean = false
    ) {
        // Uses the same page naming as the overload above, with default content info.
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo =  AnalyticsPageInfoProperty("淘碟${if(isBottomListClick) "室" else ""}"),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = btnName
        )
    }

    /**
     * Both lists are requested in parallel; for a user who is not logged in, the Mine request is
     * skipped and yields null.
     */
    private suspend fun loadInitialDataBody(scope: CoroutineScope) {
        val crateDeferred = scope.async {
            legoApi.getRecordBoxRandomList(
                "",
                10,
                initConfig?.targetRandomId.orEmpty()
            )
        }
        val myDeferred = scope.async {
            if (!AccountSessionProvider.isLoginUser) {
                null
            } else {
                legoApi.getRecordBoxMyList("", initConfig?.mineFirstBoxId.orEmpty())
            }
        }

        val crateResponse = crateDeferred.await()
        val myResponse = myDeferred.await()
        // Success needs the random list and, for a logged-in user, also the Mine list.
        if (crateResponse.isSuccess() && (!AccountSessionProvider.isLoginUser || (myResponse?.isSuccess() == true))) {
            val crateItems = crateResponse.data?.items ?: emptyList()
            var myItems = myResponse?.data?.items ?: emptyList()
            // initConfig is taken and cleared here, so its targets apply to this load only; a
            // failed load keeps it for retryLoad.
            val configSnapshot = initConfig
            initConfig = null
            // Moves the target box to the front of the Mine list, so [X, Y, T] becomes [T, X, Y];
            // an index of 0 or -1 leaves the list as it is.
            configSnapshot?.targetMyId?.takeIf { it.isNotEmpty() }?.let { targetId ->
                val index = myItems.indexOfFirst { it.entityId == targetId }
                if (index > 0) {
                    val reordered = myItems.toMutableList()
                    val target = reordered.removeAt(index)
                    reordered.add(0, target)
                    myItems = reordered
                }
            }
            crateItems.fillSummaryIndex()
            myItems.fillSummaryIndex()
            // Marks a first successful load, which enables the refresh listener in init.
            mineDataRequestTime = System.currentTimeMillis()
            // When the requested box is not the first one returned, a toast tells the user it is
            // no longer valid.
            configSnapshot?.targetRandomId?.takeIf { it.isNotEmpty() }?.let { targetId ->
                val firstRandomId = crateItems.firstOrNull()?.entityId
                if (targetId != firstRandomId) {
                    DynaToast.show("该唱片箱已失效，您可以逛一下其他内容")
                }
            }
            // An empty random list is an error even if Mine has items, and neither list flow is
            // updated.
            if (crateItems.isEmpty()) {
                _uiState.value = CrateDiggingDetailsViewModel.UiState.Error("暂无淘碟数据")
            } else {
                _crateItems.value = crateItems
                _myItems.value = myItems
                // 尚无选中项时，默认选中各列表的第一项
                if (_selectedCrateIds.value.isEmpty()) {
                    crateItems.firstOrNull()?.let {
                        _selectedCrateIds.update { current ->
                            current.toMutableMap().apply {
                                this[CrateDiggingDetailsViewModel.ShowTab.Random] = it.entityId
                                if (myItems.isNotEmpty()) {
                                    this[CrateDiggingDetailsViewModel.ShowTab.Mine] = myItems.firstOrNull()?.entityId
                                }
                            }
                        }
                    }
                }

                // The tab switch and Mine target run in a child launch on the main dispatcher, so
                // they may apply after Success is set below.
                scope.launch(Dispatchers.Main) {
                    if (configSnapshot?.showMineTab == true) {
                        DynaLog.d("更新选中 tab-> ${_availableTabs.value.size}")
                        if (_availableTabs.value.contains(CrateDiggingDetailsViewModel.ShowTab.Mine)) {
                            _currentShowTab.value = CrateDiggingDetailsViewModel.ShowTab.Mine
                        }
                    }
                    val targetId = configSnapshot?.targetMyId
                    DynaLog.d("更新mine选中 id 为${targetId}")
                    // The Mine selection is set to the target even when it is absent from the
                    // list; selectedCrate then falls back to the first box.
                    if (targetId != null) {
                        _selectedCrateIds.update { current ->
                            val existValue = myItems.find { it.entityId == targetId }
                            current.toMutableMap().apply {
                                this[CrateDiggingDetailsViewModel.ShowTab.Mine] = targetId
                                DynaLog.d("更新mine选中 id 为${targetId}, entity==null:${existValue == null}")
                            }
                        }
                    }
                }
                _uiState.value = CrateDiggingDetailsViewModel.UiState.Success
            }
        } else {
            // A random-list failure takes precedence, with a fallback text when the server message
            // is null.
            val error = when {
                !crateResponse.isSuccess() -> crateResponse.message ?: "淘碟数据加载失败"
                myResponse?.isSuccess() == true -> "数据加载失败"
                else -> myResponse?.message ?: "我的数据加载失败"
            }
            _uiState.value = CrateDiggingDetailsViewModel.UiState.Error(error)
            DynaLog.w("接口调用失败: crateResponse=${crateResponse.code}, myResponse=${myResponse?.code}")
        }
    }

    /** 若当前选中 Mine 但列表中已不存在，切回 Random。 */
    private fun hideMineTabIfAbsent(tabs: List<CrateDiggingDetailsViewModel.ShowTab>) {
        if (_currentShowTab.value is CrateDiggingDetailsViewModel.ShowTab.Mine && !tabs.contains(CrateDiggingDetailsViewModel.ShowTab.Mine)) {
            _currentShowTab.value = CrateDiggingDetailsViewModel.ShowTab.Random
            DynaLog.d("_availableTabs更新，不包含 minetab，自动切换到 random")
        }
    }
}
