/*
 * Drives the record box pager: it fetches pages of boxes from legoApi and keeps the list, the
 * selection and the load state in StateFlows. It also keeps one favourite and one like status flow
 * per box, which the toggle calls update. setup must be called first: it stores the request
 * config, can show a passed-in box at once, and starts the page-1 load. Each page-1 load bumps a
 * generation counter so that replies to older requests are dropped. Load-more appends pages using
 * the lastId cursor that the server returns. The class also tracks the shared-element entry
 * animation, holds sub-tab view models by key, and sends analytics events.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details

import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.infra.tool.extensions.ifEmpty
import com.solnodex.infra.tool.extensions.toJson
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxTab
import com.solnodex.symphony.knowledge.records.cratedigging.details.viewmodel.MySubTabViewModel
import com.solnodex.symphony.knowledge.records.cratedigging.details.viewmodel.TaoDieRoomSubTabViewModel
import com.solnodex.symphony.knowledge.records.cratedigging.shared.RecordBoxSharedElementHelper
import com.solnodex.symphony.mine.mine.liked.RefreshLikedHelper
import com.solnodex.symphony.mine.mine.publish.RefreshPublishHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.navigate.NavigateRouterManager
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import splitties.init.appCtx

class RecordBoxDetailsViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val communityApi: DynaCommunityApi
) : BaseViewModel() {
    /**
     * Paging cursor taken from the last successful reply and sent with the next request. It is
     * cleared on every page-1 load, so a fresh list starts without a cursor.
     */
    private var lastId: String? = null

    /** Incremented whenever page 1 is requested; replies from older requests are ignored. */
    private var loadGeneration = 0

    /**请求mine tab数据的时间 */
    private var mineDataRequestTime = 0L

    /**
     * Cover index copied from setup onto the default box, and onto the first item of page 1 while
     * defaultBoxMode is on.
     */
    private var targetCoverIndex: Int = 0

    /**
     * True from initDefaultBox until 300 ms after the first successful load. While it is true, a
     * page-1 load keeps the already shown box visible instead of switching to Loading, and it
     * always selects the first returned item.
     */
    var defaultBoxMode = false
    /**
     * Passed-in box whose entityId is sent as firstBoxId ahead of initConfig.firstBoxId. It is
     * dropped after the first successful load, so later reloads use initConfig.
     */
    private var defaultBox: RecordBoxEntity? = null
    private var initConfig: InitConfig? = null
    /**
     * Boxes requested per page. shouldLoadMore asks for the next page once the user is within five
     * items of the end.
     */
    private val pageSize = 5
    /**
     * Last page that loaded successfully. A failed load-more leaves it unchanged, so the next
     * loadMore asks for the same page again.
     */
    private var currentPage = 1
    /**
     * Millisecond timestamp as a string. It is renewed on every page-1 reset and when a default
     * box is shown, so it changes whenever the list is rebuilt.
     */
    var currentId = ""

    //是否提示首个唱片箱已不在列表中，提示一次后为false
    private var showFirstBoxOfflineTip = true

    /** 当前选中的 CrateBox 索引 */
    var currentIndex: Int = 0

    /** CrateBox 列表 */
    private val _crateItems = MutableStateFlow<List<RecordBoxEntity>>(emptyList())
    val crateItems: StateFlow<List<RecordBoxEntity>> = _crateItems.asStateFlow()

    /** 推荐子标签 */
    private val _recommendedSubTabData =
        MutableStateFlow<List<RecordBoxTab>>(emptyList())
    /**
     * Exposes the mutable flow itself, not a read-only view.
     */
    val recommendedSubTabs = _recommendedSubTabData

    /**
     * Set by resetPageState from initConfig.originSite. It stays null when the page shows another
     * user's boxes.
     */
    var currentMySubTab: MySubTabType? = null
    var currentTopTab: TopTabType? = null

    var currentTaoDieRoomSubTabKey: String? = null

    /**
     * The order of this list fixes the sub-tab indices that releaseMyTabViewModelByIndex uses.
     */
    val mySubTabs = listOf(
        MySubTabType.PUBLISHED to appCtx.getString(R.string.my_posted),
        MySubTabType.COLLECTED to appCtx.getString(R.string.my_collection),
        MySubTabType.LIKED to appCtx.getString(R.string.my_liked)
    )
    /**
     * Starts as Loading. Only initial loads and resets move it, to Loading, Success or Error;
     * load-more failures leave it alone.
     */
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()

    /** 是否正在加载更多数据 */
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _selectedBox = MutableStateFlow<RecordBoxEntity?>(null)
    val selectedBox: StateFlow<RecordBoxEntity?> = _selectedBox.asStateFlow()

    /** 是否启用共享元素动画 */
    private val _enableSharedElement = MutableStateFlow(false)
    val enableSharedElement: StateFlow<Boolean> = _enableSharedElement.asStateFlow()

    /** 共享元素动画状态 - 标记共享元素动画的实际播放期间 */
    private val _isSharedElementAnimating = MutableStateFlow(false)
    val isSharedElementAnimating: StateFlow<Boolean> = _isSharedElementAnimating.asStateFlow()

    /** Pager展示动画状态 - 标记共享元素动画结束后Pager入场动画期间 */
    private val _isShowInAnimating = MutableStateFlow(false)
    val isShowInAnimating: StateFlow<Boolean> = _isShowInAnimating.asStateFlow()

    /** 共享元素View就绪事件 */
    private val _sharedElementViewReady = MutableSharedFlow<Unit>()
    /**
     * No replay or buffer: an emit reaches only the collectors active at that moment and is
     * otherwise dropped.
     */
    val sharedElementViewReady: SharedFlow<Unit> = _sharedElementViewReady.asSharedFlow()

    /** 是否还有下一页 */
    private val _hasNextCardPage = MutableStateFlow(true)

    /**
     * Reloads page 1 when the mine-tab refresh flow reports a change newer than the last
     * successful load. The new first box is the one that the event names.
     */
    init {
        //mine tab 数据变化时重新加载
        CrateDiggingRefreshDataHelper.refreshMineTabStateFlow.onEach {
            // A zero time means no load has succeeded yet. Example: the last load finished at
            // 1000; an event with time 1500 reloads, and one with time 900 is ignored.
            if (mineDataRequestTime < it.time && mineDataRequestTime != 0L) {
                _selectedBox.value = null
                currentIndex = 0
                // A publish event clears originSite, so the reload request sends it empty.
                if (it.isPublish) {
                    initConfig?.originSite = null
                }
                initConfig?.firstBoxId = it.id
                loadData(true, 1)
            }
        }.launchIn(viewModelScope)
    }

    /**以传入的 CrateBox 作为首个数据展示*/
    private fun initDefaultBox(defaultBox: RecordBoxEntity?) {
        // Shows the passed-in box alone before the network reply arrives. A null box leaves
        // everything to loadData.
        if (defaultBox == null) return
        defaultBox.targetCoverIndex = targetCoverIndex
        defaultBoxMode = true
        updatePageId()
        initializeFavoriteAndLikeStatus(defaultBox)
        val items = listOf(defaultBox)
        items.fillSummaryIndex()
        _crateItems.value = items
        // Selects the box only when nothing with an id is selected yet, so an existing selection
        // survives.
        if (_selectedBox.value?.entityId.isNullOrEmpty()) {
            items.firstOrNull()?.let {
                _selectedBox.value = it
                currentIndex = 0
            }
        }
        _uiState.value = UiState.Success
    }

    //构建状态
    private fun initializeFavoriteAndLikeStatus(entity: RecordBoxEntity) {
        // Seeds the cached status flows from the entity's server fields, with the animation flag
        // off. Example: isFavourite 1 with collectCount 12 gives a favourited status with count
        // 12.
        val status = getFavoriteStatusFlow(entity.entityId ?: "")
        status.value = status.value.copy(
            isFavoriteOrLike = entity.isFavourite == 1,
            count = entity.collectCount.default(),
            isUpdateAnim = false
        )

        val point = getLikeStatusFlow(entity.entityId ?: "")
        point.value = point.value.copy(
            isFavoriteOrLike = entity.likeStatus == 1,
            count = entity.totalLike.default(),
            isUpdateAnim = false
        )
    }


    /**
     * Returns one flow instance per id, created on first use, so the UI and toggleFavorite share
     * state. A missing id is stored under the empty key.
     */
    fun getFavoriteStatusFlow(id: String): MutableStateFlow<BoxStatus> {
        return _favoriteFlowCache.getOrPut(id) {
            MutableStateFlow(BoxStatus())
        }
    }

    fun getLikeStatusFlow(id: String): MutableStateFlow<BoxStatus> {
        return _likeFlowCache.getOrPut(id) {
            MutableStateFlow(BoxStatus())
        }
    }

    /**
     * Snapshot that the favourite and like buttons render. isUpdateAnim is true only in the short
     * window after a successful toggle.
     */
    data class BoxStatus(
        val entityId: String? = "",
        val isFavoriteOrLike: Boolean = false,
        val count: Int = 0,
        val isUpdateAnim: Boolean = false,
    )

    //按 entityId 缓存的状态
    private val _favoriteFlowCache = HashMap<String, MutableStateFlow<BoxStatus>>()
    /**
     * Ids that have a favourite request in flight; toggleFavorite ignores taps on an id that is
     * marked true here.
     */
    private val _favoriteRequestingStates = mutableMapOf<String, Boolean>()
    private val _likeFlowCache = HashMap<String, MutableStateFlow<BoxStatus>>()
    private val _likeRequestingStates = mutableMapOf<String, Boolean>()


    /**
     * 加载数据
     */
    private fun loadData(isInitial: Boolean, page: Int) {
        /**
         * Page 1 means a fresh list: the cursor is cleared, the generation moves on so that
         * in-flight replies are discarded, and the tab state is recomputed.
         */
        if (page == 1) {
            lastId = null
            loadGeneration++
            resetPageState()
        }
        /**
         * Captured before launching, so the reply can be checked against the latest page-1
         * request.
         */
        val generation = loadGeneration
        /**
         * An initial load switches to Loading unless the default box is already on screen.
         * Load-more only raises isLoadingMore.
         */
        if (isInitial) {
            if (!defaultBoxMode) {
                _uiState.value = UiState.Loading
            }
        } else {
            _isLoadingMore.value = true
        }
        viewModelScope.launch {
            try {
                // firstBoxId is the default box's id when it is non-empty; otherwise it falls back
                // to initConfig.firstBoxId, then to the empty string.
                val crateResponse = legoApi.getRecordBoxCommonList(
                    uid = initConfig?.uid.orEmpty(),
                    firstBoxId = (defaultBox?.entityId ?: "").ifEmpty(initConfig?.firstBoxId ?: ""),
                    originSite = initConfig?.originSite.orEmpty(),
                    genreId = initConfig?.genreId.orEmpty(),
                    lastId = lastId.orEmpty(),
                    pageNo = page,
                    pageSize = pageSize
                )
                // A newer page-1 load has started since this request, so this reply is discarded
                // without touching any state.
                if (generation != loadGeneration) return@launch
                // A failed reply turns into an Error state only for initial loads. A failed
                // load-more is just logged.
                if (!crateResponse.isSuccess()) {
                    if (isInitial) {
                        _uiState.value =
                            UiState.Error(crateResponse.message ?: appCtx.getString(R.string.data_error))
                    }
                    DynaLog.w("接口调用失败: crateResponse=${crateResponse.code}")
                    return@launch
                } else {
                    DynaLog.d(crateResponse.data.toJson())
                    // A successful reply with null data throws here, and the catch below handles
                    // it like any other failure.
                    val run = crateResponse.data!!
                    //获取当前页数据
                    @Suppress("UNCHECKED_CAST") val currentPageItems =
                        (run.items as List<RecordBoxEntity>?) ?: emptyList()
                    //分页请求
                    lastId = run.lastId
                    // Seeds the status flows of every new item, which overwrites cached values
                    // with the server's current counts.
                    currentPageItems.forEach {
                        initializeFavoriteAndLikeStatus(it)
                    }
                    // Page 1 replaces the list and page N is appended to the current one. Example:
                    // 5 shown plus 5 returned gives 10 items.
                    val newData = if (page == 1) {
                        //首个唱片箱不在返回数据中时提示
                        if (showFirstBoxOfflineTip && !initConfig?.firstBoxId.isNullOrEmpty() && initConfig?.firstBoxId != currentPageItems.firstOrNull()?.entityId) {
                            // Shown when the requested first box is not the first item returned.
                            // The flag below stops it after one showing.
                            DynaToast.show(appCtx.getString(R.string.you_can_browse_other_content))
                            showFirstBoxOfflineTip = false
                        }
                        if (defaultBoxMode) {
                            // The entry cover index is carried over to the server's copy of the
                            // default box.
                            currentPageItems.firstOrNull()?.targetCoverIndex = targetCoverIndex
                        }
                        currentPageItems
                    } else {
                        //上拉加载更多
                        _crateItems.value + currentPageItems
                    }
                    //重新索引
                    newData.fillSummaryIndex()
                    // Marks the time of the last successful load, which the init listener compares
                    // event times against.
                    mineDataRequestTime = System.currentTimeMillis()
                    // Only advanced after success, so loadMore builds its next page number from
                    // the last page that actually loaded.
                    currentPage = page
                    //是否还有下一页数据
                    _hasNextCardPage.value = run.hasMore.default()
                    // An empty result still counts as Success. The selection is left unchanged.
                    if (newData.isEmpty()) {
                        _crateItems.value = newData
                        _uiState.value = UiState.Success
                    } else {
                        _crateItems.value = newData
                        val firstData = newData.firstOrNull()
                        // In normal mode an existing selection is kept. In default-box mode the
                        // first returned item always replaces the placeholder selection.
                        if (!defaultBoxMode) {
                            if (_selectedBox.value?.entityId.isNullOrEmpty()) {
                                _selectedBox.value = firstData
                                currentIndex = 0
                            }
                        } else {
                            _selectedBox.value = firstData
                            currentIndex = 0
                        }
                        _uiState.value = UiState.Success
                    }
                    // Default-box mode ends 300 ms after the first successful load. During that
                    // window, later loads still treat the list as a default-box list.
                    if (defaultBoxMode) {
                        defaultBox = null
                        delay(300)
                        defaultBoxMode = false
                    }
                    //等待进场动画完成后再结束
                    if (_isSharedElementAnimating.value) {
                        // If the entry animation is still marked as running, the pager shows its
                        // show-in animation for 300 ms and then ends the shared-element state.
                        _isShowInAnimating.value = true
                        delay(300)
                        clearElementAnimation()
                        _isShowInAnimating.value = false
                    }
                }
            } catch (e: Exception) {
                // Exceptions, including network errors and missing data, surface as Error only on
                // initial loads.
                if (isInitial) {
                    _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
                }
                DynaLog.e("加载数据异常", e)
            } finally {
                // Only load-more raised isLoadingMore, so only load-more lowers it.
                if (!isInitial) {
                    _isLoadingMore.value = false
                }
            }
        }
    }

    /**
     * 加载推荐子标签数据
     */
    private fun loadRecommendedSubTabData() {
        viewModelScope.launch {
            try {
                // Replaces the genre sub-tabs only on success. Failures keep the previous list.
                val response = legoApi.getRecordBoxGenres()
                if (response.isSuccess()) {
                    _recommendedSubTabData.value = response.data.toList()
                }
            } catch (e: Exception) {
                DynaLog.e("RecordBoxDetailsViewModel loadRecommendedSubTabData 加载数据异常", e)
            }
        }
    }

    private fun resetPageState() {
        // A non-empty uid that is not the signed-in user's means someone else's boxes are shown,
        // so there is no my sub-tab.
        if (!initConfig?.uid.isNullOrEmpty() && initConfig?.uid != AccountProfileProvider.getUserIdString()) {
            currentMySubTab = null
            updatePageId()
            loadRecommendedSubTabData()
            return
        }
        // Maps originSite onto a my sub-tab by its key. An unknown or null site gives no sub-tab.
        currentMySubTab = when (initConfig?.originSite) {
            MySubTabType.PUBLISHED.key -> MySubTabType.PUBLISHED
            MySubTabType.COLLECTED.key -> MySubTabType.COLLECTED
            MySubTabType.LIKED.key -> MySubTabType.LIKED
            else -> null
        }
        updatePageId()
        loadRecommendedSubTabData()
    }

    private fun updatePageId() {
        currentId = System.currentTimeMillis().toString()
    }

    /**
     * Order matters: the default box and the config must be stored before initDefaultBox, which
     * has to turn on defaultBoxMode before loadData, or the Loading state would replace the shown
     * box.
     */
    fun setup(
        firstBoxId: String?,
        originSite: String?,
        genreId: String?, targetCoverIndex: Int?, defaultBox: RecordBoxEntity?,
        uid: String?
    ) {
        this.defaultBox = defaultBox
        this.targetCoverIndex = targetCoverIndex.default()
        initConfig = InitConfig(
            uid = uid,
            firstBoxId = firstBoxId,
            originSite = originSite,
            genreId = genreId,
        )
        DynaLog.d("RecordBoxDetailsViewModel 初始化配置：${initConfig}")
        _hasNextCardPage.value = true
        initDefaultBox(defaultBox)
        loadData(true, 1)
    }

    /**
     * 判断是否需要加载更多
     * 总数量大于 2 且 当前位置 > 总数量 - 5 时需要加载更多
     */
    fun shouldLoadMore(index: Int): Boolean {
        // Lists of two or fewer items never load more. Example: with 10 items, index 6 is above 5
        // and triggers a load while index 5 does not; with 3 items, any index passes the index
        // check.
        val size = _crateItems.value.size
        if (size <= 2) return false
        return !_isLoadingMore.value && _hasNextCardPage.value && index > size - 5
    }

    /**
     * 加载更多数据
     */
    fun loadMore() {
        // Guards against overlapping requests and against asking past the last page reported by
        // the server.
        if (_isLoadingMore.value) return
        if (!_hasNextCardPage.value) return

        loadData(false, currentPage + 1)
    }

    /**
     * 重试加载
     */
    fun retryLoad() {
        // Retrying always restarts from page 1 with a fresh generation.
        loadData(true, 1)
    }

    /**
     * 切换 CrateBox
     * @param crate 要选中的 CrateBox
     * @param index 要选中的索引
     */
    fun selectCrate(crate: RecordBoxEntity, index: Int) {
        // 没有 id 或已经是当前选中的项，不更新
        if (crate.entityId == null || crate.entityId == _selectedBox.value?.entityId) {
            // Returning here avoids re-emitting the same selection and also ignores boxes without
            // an id.
            return
        }
        _selectedBox.value = crate
        currentIndex = index
    }

    /**
     * 启用共享元素动画
     * @param enable 是否启用
     */
    fun setEnableSharedElement(enable: Boolean) {
        // Enabling also marks the animation as running. Disabling does not clear that mark;
        // onSharedElementAnimationEnd does.
        _enableSharedElement.value = enable
        if (enable) {
            _isSharedElementAnimating.value = true
        }
    }

    /**
     * 共享元素动画结束
     */
    fun onSharedElementAnimationEnd() {
        _isSharedElementAnimating.value = false
        _enableSharedElement.value = false
    }

    /**
     * 通知共享元素View已就绪
     */
    fun notifySharedElementViewReady() {
        // Launched because emit suspends, and the event is dropped if no collector is active.
        viewModelScope.launch {
            _sharedElementViewReady.emit(Unit)
        }
    }

    /**
     * After the server confirms the delete, the box is removed from the list locally; there is no
     * reload.
     */
    fun deleteCrate(entityId: String?, groupId: String?) {
        if (entityId.isNullOrEmpty()) return
        viewModelScope.launch {
            try {
                val deleteResponse = legoApi.deleteRecordBox(entityId, groupId.orEmpty())
                if (deleteResponse.isSuccess()) {
                    //刷新我的tab Publish 状态
                    RefreshPublishHelper.onMineBoxStatusChanged()
                    val currentList = _crateItems.value
                    val newList = currentList.filter { it.entityId != entityId }
                    _crateItems.value = newList
                    // The selection is cleared only when the list becomes empty. If another box
                    // remains, the deleted one may stay selected.
                    if (_selectedBox.value?.entityId == entityId && newList.isEmpty()) {
                        _selectedBox.value = null
                        currentIndex = 0
                        _uiState.value = UiState.Success
                    }
                    DynaToast.show(appCtx.getString(R.string.deleted_successfully))
                } else {
                    DynaLog.w("删除唱片箱失败: ${deleteResponse.message}")
                    DynaToast.show(appCtx.getString(R.string.delete_failed))
                }
            } catch (e: Exception) {
                DynaLog.e("删除唱片箱时发生异常", e)
                DynaToast.show(appCtx.getString(R.string.delete_failed))
            }
        }
    }

    /**
     * 检查并按需加载tab数据
     */
    fun checkLoadTabData() {
        // Loads the genres lazily, only while none are present.
        if (_recommendedSubTabData.value.isEmpty()) {
            loadRecommendedSubTabData()
        }
    }

    /**
     * 清除共享元素动画状态
     */
    fun clearElementAnimation() {
        // Does nothing unless the animation is still marked as running, so repeated calls are
        // harmless.
        if (_isSharedElementAnimating.value) {
            DynaLog.i("def111auwltBox clearElementAnimation")
            onSharedElementAnimationEnd()
            RecordBoxSharedElementHelper.clearSharedBitmap()
        }
    }

    /**
     * Emits the entity itself, with no copy and no share count change.
     */
    fun shareBox(entity: RecordBoxEntity) {
        viewModelScope.launch {
            _selectedShareCount.emit(entity)
        }
    }

    /**
     * Internal so that the shareBox extension in this package can emit on it.
     */
    internal val _selectedShareCount = MutableSharedFlow<RecordBoxEntity>()
    val selectedShareCount = _selectedShareCount.asSharedFlow()

    /**
     * The current state comes from the status flow, not from the entity, and is sent with the
     * request. The in-flight map blocks repeat taps until the request finishes.
     */
    fun toggleFavorite(entity: RecordBoxEntity) {
        if (_favoriteRequestingStates[entity.entityId] == true) return
        _favoriteRequestingStates[entity.entityId ?: ""] = true
        viewModelScope.launch {
            try {
                ////更新数据源 收藏、点赞
                val statusFlow = getFavoriteStatusFlow(entity.entityId ?: "")
                val currentStatus = statusFlow.value.isFavoriteOrLike
                // Reads the favourite state before the request, so a success flips exactly that
                // state.
                val response = communityApi.collect(entity.entityId ?: "", 113, currentStatus)
                if (response.isSuccess()) {
                    if (!currentStatus) {
                        entity.isFavourite = 1
                        entity.collectCount = entity.collectCount.default() + 1
                    } else {
                        entity.isFavourite = 0
                        // Unfavouriting never lets the count go below 0. Example: with count 0 it
                        // stays 0, and with count 4 it becomes 3.
                        entity.collectCount = kotlin.math.max(0, entity.collectCount.default() - 1)
                    }
                    //更新收藏 状态
                    statusFlow.value = BoxStatus(
                        entityId = entity.entityId,
                        isFavoriteOrLike = entity.isFavourite == 1,
                        count = entity.collectCount.default(),
                        isUpdateAnim = true
                    )
                    //同步更新列表中对应的 CrateBox
                    (_crateItems.value.firstOrNull { it.entityId == entity.entityId })?.apply {
                        // The list item may be another instance with the same id, so its fields
                        // are copied over too.
                        this.isFavourite = entity.isFavourite
                        this.collectCount = entity.collectCount
                    }
                    // 通知个人中心刷新 collections的count
                    CollectionsHelper.updateCollectionsCount()
                    CollectionsHelper.updateBoxFavorites(entity)
                    // The animation flag stays on for 700 ms, then is cleared if the flow still
                    // describes this entity.
                    delay(700)
                    if (statusFlow.value.entityId == entity.entityId) {
                        statusFlow.value = statusFlow.value.copy(isUpdateAnim = false)
                    }
                } else {
                    // For these two response codes only the log line is written; no toast is
                    // shown.
                    if (response.code != "B00003" && response.code != "B50022") {
                        if (!response.message.isNullOrEmpty()) {
                            DynaToast.show(response.message)
                        } else {
                            DynaToast.show(appCtx.getString(R.string.collection_failed))
                        }
                    }
                    DynaLog.w("收藏失败: ${response.message}")
                }
            } catch (e: Exception) {

                DynaLog.e("收藏失败", e)
            } finally {
                // Always cleared, whatever happened, so the button can be used again.
                _favoriteRequestingStates[entity.entityId ?: ""] = false
            }
        }
    }

    /**
     * Same flow as toggleFavorite, but for likes, with a 1000 ms animation window. The liked list
     * is told to refresh right after a successful request.
     */
    fun toggleLike(entity: RecordBoxEntity) {
        if (_likeRequestingStates[entity.entityId] == true) return
        _likeRequestingStates[entity.entityId ?: ""] = true
        viewModelScope.launch {
            try {
                ////更新数据源 收藏、点赞
                val statusFlow = getLikeStatusFlow(entity.entityId ?: "")
                val currentStatus = statusFlow.value.isFavoriteOrLike
                val response = communityApi.like(entity.entityId ?: "", 113, currentStatus)
                if (response.isSuccess()) {
                    RefreshLikedHelper.onMineBoxStatusChanged()
                    if (!currentStatus) {
                        entity.likeStatus = 1
                        entity.totalLike = entity.totalLike.default() + 1
                    } else {
                        entity.likeStatus = 0
                        // Unliking never lets the count go below 0.
                        entity.totalLike = kotlin.math.max(0, entity.totalLike.default() - 1)
                    }
                    //更新点赞 状态
                    statusFlow.value = BoxStatus(
                        entityId = entity.entityId,
                        isFavoriteOrLike = entity.likeStatus == 1,
                        count = entity.totalLike.default(),
                        isUpdateAnim = true
                    )
                    //同步更新列表中对应的 CrateBox
                    (_crateItems.value.firstOrNull { it.entityId == entity.entityId })?.apply {
                        // Copies the new like state onto the list's instance for the same id.
                        this.likeStatus = entity.likeStatus
                        this.totalLike = entity.totalLike
                    }
                    // 通知个人中心刷新 collections的count
                    CollectionsHelper.updateCollectionsCount()
                    CollectionsHelper.updateBoxFavorites(entity)
                    //等待点赞动画
                    delay(1000)
                    if (statusFlow.value.entityId == entity.entityId) {
                        statusFlow.value = statusFlow.value.copy(isUpdateAnim = false)
                    }
                } else {
                    if (response.code != "B00003" && response.code != "B50022") {
                        if (!response.message.isNullOrEmpty()) {
                            DynaToast.show(response.message)
                        } else {
                            DynaToast.show(appCtx.getString(R.string.like_failed))
                        }
                    }
                    DynaLog.w("收藏失败: ${response.message}")
                }
            } catch (e: Exception) {

                DynaLog.e("收藏失败", e)
            } finally {
                // Always cleared, so later likes on this id are accepted.
                _likeRequestingStates[entity.entityId ?: ""] = false
            }
        }
    }

    //到达界面， 淘碟室曝光埋点
    private var pageEnterTime = 0L

    var pageFloatPageExposure = false

    //进入淘碟室浮层曝光
    fun trackFloatPageExposure() {
        // Recorded so that trackFloatPageLeave can report the time spent on the page.
        pageEnterTime = System.currentTimeMillis()
        DynaAnalyticsUtils.trackPageExposure(
            pageInfo = AnalyticsPageInfoProperty("淘碟室浮层list页"),
            contentInfo = AnalyticsContentInfoProperty.default
        )
    }

    //退出淘碟室 浮层 曝光
    fun trackFloatPageLeave() {
        // Skipped while pageEnterTime is below this fixed threshold, which includes 0 when the
        // exposure was never tracked.
        if (pageEnterTime > 1744614316000L) {  //2025年 以后的时间
            DynaAnalyticsUtils.trackPageLeave(
                pageEnterTime,
                pageInfo = AnalyticsPageInfoProperty("淘碟室浮层list页"),
                contentInfo = AnalyticsContentInfoProperty.default
            )
        }
    }

    /**
     * The reported offset is the 1-based current selection index, not this item's own position.
     */
    fun trackRecordBoxItemExposure(item: RecordBoxEntity) {
        DynaAnalyticsUtils.trackContentExposureManual(
            pageInfo = AnalyticsPageInfoProperty("淘碟"),
            cardInfo = AnalyticsCardInfoProperty.default,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = item.properTitle,
                contentId = item.entityId,
                contentType = item.contentType.toString(),
                contentOffset = (currentIndex + 1).toString()
            )
        )
    }


    fun trackContentClick(
        entity: RecordBoxEntity,
        index: Int?,
        releaseId: String?,
        isBottomListClick: Boolean = false
    ) {
        // The bottom list and the main pager report different page names.
        val page =
            if (isBottomListClick) "淘碟室" else "淘碟"
        DynaAnalyticsUtils.trackClickAction(
            pageInfo = AnalyticsPageInfoProperty(page),
            cardInfo = AnalyticsCardInfoProperty.default,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = entity.properTitle,
                contentId = entity.entityId,
                contentType = entity.getContentTypeString(),
                contentOffset = index?.toString()
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = "",
            extraProperty = releaseId?.let { mapOf("release_id" to it) }
        )
    }

    fun trackButtonClick(btnName: String, isBottomListClick: Boolean = false) {
        val pageName = if (isBottomListClick) "淘碟室" else "淘碟"
        DynaAnalyticsUtils.trackClickAction(
            pageInfo = AnalyticsPageInfoProperty(pageName),
            cardInfo = AnalyticsCardInfoProperty.default,
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = btnName
        )
    }

    fun trackButtonClick(
        btnName: String,
        contentType: String,
        contentName: String,
        contentId: String,
        isBottomListClick: Boolean = false
    ) {
        val pageName = if (isBottomListClick) "淘碟室" else "淘碟"
        DynaAnalyticsUtils.trackClickAction(
            pageInfo = AnalyticsPageInfoProperty(pageName),
            cardInfo = AnalyticsCardInfoProperty.default,
            contentInfo = AnalyticsContentInfoProperty(contentName, contentId, contentType),
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = btnName
        )
    }

    /**
     * Reopens the list from a float item's route. It returns without changes if the box has no uri
     * or the route has no params.
     */
    fun onFloatItemClick(box: RecordBoxEntity) {

        val uri = box.action?.uri ?: return
        val routerRequest = NavigateRouterManager.getRouterRequest(uri)
        val params = routerRequest?.params ?: return
        _selectedBox.value = null
        currentIndex = 0
        val id = params.getString("id")
        val originSite = params.getString("originSite")
        val genreId = params.getString("genreId")
        // Clears uid so the reload is no longer scoped to a user; the route's id, site and genre
        // replace the rest of the config.
        initConfig?.uid = null
        initConfig?.originSite = originSite
        initConfig?.firstBoxId = id
        initConfig?.genreId = genreId
        loadData(true, 1)
    }

    fun trackFloatClickAction(
        btnName: String,
        contentType: String = "",
        contentName: String = "",
        contentId: String = "",
        tabName: String = "",
        clickType: AnalyticsClickType = AnalyticsClickType.ButtonClick
    ) {
        DynaAnalyticsUtils.trackClickAction(
            pageInfo = AnalyticsPageInfoProperty("淘碟室浮层list页"),
            cardInfo = AnalyticsCardInfoProperty.default,
            contentInfo = AnalyticsContentInfoProperty(
                contentName = contentName,
                contentId = contentId,
                contentType = contentType
            ),
            clickType = clickType,
            buttonName = btnName,
            extraProperty = mapOf("category_tab" to tabName)
        )
    }

    /**
     * Loading and Success carry no data. Error holds the message to show.
     */
    sealed class UiState {
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
    }

    /**
     * Sub-tab view models registered by the UI, keyed by my sub-tab type. get returns null until
     * set has been called.
     */
    private val myTabViewModels = mutableMapOf<MySubTabType, MySubTabViewModel>()
    fun getMyTabViewModel(type: MySubTabType): MySubTabViewModel? = myTabViewModels[type]

    fun setMyTabViewModel(
        type: MySubTabType,
        viewModel: MySubTabViewModel
    ) {
        myTabViewModels[type] = viewModel
    }

    /**
     * Genre sub-tab view models keyed by the genre tab's key.
     */
    private val allViewModels =
        mutableMapOf<String, TaoDieRoomSubTabViewModel>()

    fun getAllTabViewModel(type: String): TaoDieRoomSubTabViewModel? {
        return allViewModels[type]
    }

    fun setAllTabViewModel(
        type: String,
        viewModel: TaoDieRoomSubTabViewModel
    ) {
        allViewModels[type] = viewModel
    }

    /**
     * Clears the list, the paging state and every cached status flow and in-flight flag, then
     * reloads page 1. The box that was selected is requested first.
     */
    fun resetAndReload() {
        DynaLog.d("RecordBoxDetailsViewModel: 开始重置并重新加载数据 - 用户身份发生变化")
        try {
            val currentCrateId = _selectedBox.value?.entityId
            _uiState.value = UiState.Loading
            _crateItems.value = emptyList()
            _selectedBox.value = null
            currentIndex = 0
            // Zero stops the refresh listener from reloading again until this load succeeds.
            mineDataRequestTime = 0L
            _hasNextCardPage.value = true
            currentPage = 1
            _favoriteFlowCache.clear()
            _favoriteRequestingStates.clear()
            _likeFlowCache.clear()
            _likeRequestingStates.clear()
            initConfig?.firstBoxId = currentCrateId
            loadData(true, 1)
            DynaLog.d("RecordBoxDetailsViewModel: 重置并重新加载数据完成")
        } catch (e: Exception) {
            DynaLog.e("RecordBoxDetailsViewModel: 重置并重新加载数据时发生异常", e)
        }
    }

    // Float page tab events: the tab's location goes out as the button name.
    fun trackUserBehavior(location: String, tabName: String = "") {
        trackFloatClickAction(location, tabName = tabName)
    }

    // The sub tab at index is shown again: its list reloads when it settles (count 1).
    fun releaseMyTabViewModelByIndex(index: Int) {
        mySubTabs.getOrNull(index)?.let { myTabViewModels[it.first]?.count = 1 }
    }

    fun releaseAllTabViewModelByIndex(index: Int) {
        // Finds the genre tab at this index in the current sub-tab list and sets count to 1 on its
        // view model. Indices outside the list are ignored.
        _recommendedSubTabData.value.getOrNull(index)?.key?.let { allViewModels[it]?.count = 1 }
    }

    //重置所有 tab vm 的tag
    fun resetAllTabViewModelTags() {
        // Touches only view models that are registered.
        allViewModels.values.forEach {
            it.count = 1
        }
    }


    //重置所有 tab vm 的tag
    fun resetMyTabViewModelTags() {
        myTabViewModels.values.forEach {
            it.count = 1
        }
    }


    /**
     * Mutable fields, so reload paths can edit the config in place before calling loadData.
     */
    data class InitConfig(
        var uid: String?,
        var firstBoxId: String?,
        var originSite: String?,
        var genreId: String?,
    )
}

/***
 * 用于给唱片列表分配一个在列表中的index
 */
internal fun List<RecordBoxEntity>.fillSummaryIndex() {
    // Numbers each box's summaries from 0, and the numbering restarts for every box. Example:
    // summaries a, b, c get 0, 1, 2. The entries are changed in place.
    forEach {
        it.recordSummary?.forEachIndexed { index, summary ->
            summary.indexInSummary = index
        }
    }
}
