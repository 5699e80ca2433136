/*
 * Drives a paged list of the record boxes one user has published, fetched from legoApi in pages of
 * 30, and keeps a favorite-status flow for each box. setupData must run first: it fixes the uid
 * and loads page 1. After that, loadMore appends later pages, and refresh or doMineBoxRefresh
 * reload page 1. Favorite changes broadcast by CollectionsHelper patch the matching card and its
 * status flow in place. The screen reads uiState, isLoadingMore and hasNextCardPage, and the track
 * methods report clicks and exposures, with the page name chosen by isMineTab.
 */
package com.solnodex.symphony.mine.mine.publish.viewmodel

import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsClickType
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.R
import com.solnodex.symphony.common.account.profile.AccountProfileProvider
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel
import com.solnodex.symphony.mine.mine.publish.OtherRefreshPublishHelper
import com.solnodex.symphony.mine.mine.publish.RefreshPublishHelper
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import splitties.init.appCtx

class MinePublishRecordBoxViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val communityApi: DynaCommunityApi
) : BaseViewModel(){
    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()
    /**
     * Stops refresh calls from overlapping. It is cleared in refresh's finally block and also by
     * resetToInitialState.
     */
    private var isRefreshing = false
    private val _scrollToTop = MutableSharedFlow<Boolean>()
    val scrollToTop: SharedFlow<Boolean> = _scrollToTop.asSharedFlow()
    private val _recordBoxCards = MutableStateFlow<List<RecordBoxEntity>>(emptyList())
    val recordBoxCards: StateFlow<List<RecordBoxEntity>> = _recordBoxCards.asStateFlow()
    /**
     * Holds one flow per entityId so every observer of a card shares the same instance. Entries
     * are created lazily by getFavoriteStatusFlow and dropped only by resetToInitialState.
     */
    private val _favoriteFlowCache = HashMap<String, MutableStateFlow<CrateDiggingDetailsViewModel.BoxFavoriteStatus>>()
    private val _favoriteRequestingStates = LinkedHashMap<String, Boolean>()
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()
    private val _hasNextCardPage = MutableStateFlow(true)
    val hasNextCardPage: StateFlow<Boolean> = _hasNextCardPage.asStateFlow()
    private val pageSize = 30
    var isMineTab = false
    var isOwner = false
    private var uid = ""
    /**
     * The last page that loaded successfully. loadMore asks for currentPage + 1, so a page that
     * fails is requested again with the same number.
     */
    private var currentPage = 1
    /**
     * Set on each successful page-1 load and passed to mineBoxNeedRefresh to decide whether a
     * reload is due.
     */
    private var lastRefreshTime: Long = 0L
    init {
        // Works on a copy of the list and replaces the card whose entityId matches. If no card
        // matches, the same list is assigned back, and StateFlow does not emit a value equal to
        // its current one.
        CollectionsHelper.boxFavoritesUpdateFlow.onEach {
            val searchPosition = _recordBoxCards.value.toMutableList()
            val index = searchPosition.indexOfFirst { item -> it.entityId == item.entityId }
            if (index > -1) {
                searchPosition[index] = searchPosition[index].copy(
                    collectCount = it.collectCount,
                    isFavourite = it.isFavourite
                )
                // Keeps the card's favorite flow in step with the same update, so views bound to
                // either source agree.
                initializeFavoriteStatus(it)
            }
            _recordBoxCards.value = searchPosition
        }.launchInViewModel()
    }
    sealed class UiState {
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
    }
    /**
     * isFavourite counts as favorited only when it is 1. Fields of the existing status that are
     * not set here survive the copy, and isUpdateFavorite is reset to false.
     */
    private fun initializeFavoriteStatus(item: RecordBoxEntity) {
        val records = item.entityId ?: ""
        val flow = getFavoriteStatusFlow(records)
        flow.value = flow.value.copy(
            isFavorite = item.isFavourite == 1,
            favoriteCount = item.collectCount.default(),
            isUpdateFavorite = false
        )
    }
    /**
     * An initial load signals progress through uiState Loading, any other load through
     * isLoadingMore. Page 1 replaces the list and later pages are appended. For example, with 60
     * cards from pages 1–2, page 3 adds up to 30 more. On failure the list and currentPage stay as
     * they were.
     */
    private suspend fun loadData(isInitialLoad: Boolean, page: Int){
        try {
            if (isInitialLoad) {
                _uiState.value = UiState.Loading
            }else{
                _isLoadingMore.value = true
            }
            val result = legoApi.getMineRecordBoxList(uid, page, pageSize)
            if (result.isSuccess()) {
                var boxPosition = result.data.items ?: emptyList()
                boxPosition.forEach { item ->
                    initializeFavoriteStatus(item)
                }
                // Only a page-1 load updates the tab total. The helper is picked by whether the
                // uid is the signed-in user's.
                if (page == 1) {
                    lastRefreshTime = System.currentTimeMillis()
                    if (uid == AccountProfileProvider.userIdString) {
                        RefreshPublishHelper.updateTabCount(113, result.data.total)
                    }else {
                        OtherRefreshPublishHelper.updateTabCount(113, result.data.total)
                    }
                } else {
                    boxPosition = _recordBoxCards.value + boxPosition
                }
                _recordBoxCards.value = boxPosition
                // A null hasMore is treated as no further pages.
                _hasNextCardPage.value = result.data.hasMore == true
                currentPage = page
                _uiState.value = UiState.Success
            } else {
                _uiState.value = UiState.Error(
                    appCtx.getString(R.string.data_error)
                )
            }
        }catch (e: Exception) {
            DynaLog.e("MinePublishRecordBoxViewModel 加载更多异常",e)
            _uiState.value = UiState.Error(
                appCtx.getString(R.string.data_error)
            )
        }finally {
            // isLoadingMore is cleared only for non-initial loads, because only those set it.
            if (!isInitialLoad) {
                _isLoadingMore.value = false
            }
        }
    }
    /**
     * Reloads page 1 with the full Loading state, but only when the helper judges lastRefreshTime
     * stale.
     */
    fun doMineBoxRefresh() {
        if (RefreshPublishHelper.mineBoxNeedRefresh(lastRefreshTime)) {
            launch {
                refresh(true)
            }
        }
    }
    /**
     * Returns the same flow on every call for an id, creating it with default status on first use.
     */
    fun getFavoriteStatusFlow(id: String): MutableStateFlow<CrateDiggingDetailsViewModel.BoxFavoriteStatus> {
        return _favoriteFlowCache.getOrPut(id) {
            MutableStateFlow(CrateDiggingDetailsViewModel.BoxFavoriteStatus())
        }
    }
    fun loadMore() {
        // Does nothing while a page is loading, after the last page, or before setupData has
        // stored a uid.
        if (_isLoadingMore.value || !_hasNextCardPage.value) return
        if (uid.isEmpty()) return
        launch {
            loadData( false,currentPage + 1)
        }
    }
    /**
     * A call made while another is running returns at once. isInitial resets hasNextCardPage and
     * shows Loading. Otherwise page 1 loads under isLoadingMore, which also blocks loadMore until
     * it ends.
     */
    suspend fun refresh(isInitial: Boolean = false) {
        if (isRefreshing){
            return
        }
        isRefreshing = true
        try {
            if (isInitial) {
                _hasNextCardPage.value = true
                loadData(true,1)
            } else {
                loadData(false,1)
            }
        } finally {
            isRefreshing = false
        }
    }
    /**
     * Clears the list, paging and favorite caches but keeps uid, isMineTab, isOwner and
     * lastRefreshTime. Clearing isRefreshing here lets a new refresh start at once.
     */
    fun resetToInitialState() {
        DynaLog.d("MinePublishRecordBoxViewModel: 开始重置到初始化状态")
        try {
            _uiState.value = UiState.Loading
            _recordBoxCards.value = emptyList()
            _isLoadingMore.value = false
            isRefreshing = false
            _hasNextCardPage.value = true
            currentPage = 1
            _favoriteFlowCache.clear()
            _favoriteRequestingStates.clear()
            DynaLog.d("MinePublishRecordBoxViewModel: 重置到初始化状态完成")
        } catch (e: Exception) {
            DynaLog.e("MinePublishRecordBoxViewModel: 重置状态时发生异常", e)
        }
    }
    /**
     * The shared flow has no replay, so a signal emitted while nothing collects is not delivered
     * later.
     */
    fun scrollToTop() {
        launch {
            _scrollToTop.emit(true)
        }
    }
    suspend fun setupData(uid: String, isMineTab: Boolean, isOwner: Boolean) {
        DynaLog.d("MinePublishRecordBoxViewModel uid:${uid}, isMineTab:${isMineTab}, isOwner:${isOwner}")
        // An empty uid falls back to the signed-in user. If that is empty as well, nothing is
        // stored and nothing loads.
        val queryUid = uid.ifEmpty { AccountProfileProvider.userIdString }
        if (queryUid.isNotEmpty()) {
            this.uid = queryUid
            this.isMineTab = isMineTab
            this.isOwner = isOwner
            _hasNextCardPage.value = true
            loadData( true, 1)
        }
    }
    /**
     * Triggers within the last five cards. With 30 cards, index 25 (25 >= 25) returns true and
     * index 24 returns false.
     */
    fun shouldLoadMore(index: Int): Boolean {
        val place = _recordBoxCards.value.size
        return !_isLoadingMore.value && _hasNextCardPage.value && index >= place - 5
    }

    /**
     * 埋点：点击发布的-唱片箱item
     */
    fun trackRecordBoxItemClick(record: RecordBoxEntity) {
        // Reports a content click on a card. The page name depends on isMineTab and the content
        // type is fixed at "113".
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(
                pageName = if (isMineTab) "我的" else "用户主页",
                subPageName = "发布的-唱片箱"
            ),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = record.properTitle,
                contentId = record.entityId,
                contentType = "113"
            ),
            clickType = AnalyticsClickType.ContentClick,
            buttonName = ""
        )
    }

    /**
     * 埋点：内容曝光-唱片箱
     */
    fun trackRecordBoxItemContentExposure(record: RecordBoxEntity, index: Int) {
        // contentOffset is 1-based, so the card at index 0 is reported as "1".
        DynaAnalyticsUtils.trackContentExposureManual(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(
                pageName = if (isMineTab) "我的" else "用户主页",
                subPageName = "发布的-唱片箱"
            ),
            contentInfo = AnalyticsContentInfoProperty(
                contentName = record.properTitle,
                contentId = record.entityId,
                contentType = "113",
                contentOffset = (index + 1).toString()
            )
        )
    }

    /**
     * 埋点：点击发布的-创建唱片箱
     */
    fun trackRecordBoxPublishBtnClick() {
        // Reports the create-box button click with default content info, since no card is
        // involved.
        DynaAnalyticsUtils.trackClickAction(
            cardInfo = AnalyticsCardInfoProperty.default,
            pageInfo = AnalyticsPageInfoProperty(
                pageName = if (isMineTab) "我的" else "用户主页",
                subPageName = "发布的-唱片箱"
            ),
            contentInfo = AnalyticsContentInfoProperty.default,
            clickType = AnalyticsClickType.ButtonClick,
            buttonName = "创建唱片箱"
        )
    }
}
