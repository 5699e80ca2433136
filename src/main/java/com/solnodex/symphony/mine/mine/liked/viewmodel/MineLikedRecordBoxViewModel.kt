/*
 * Loads pages of record boxes from legoApi into a list flow and exposes loading, paging and error
 * state to the UI. setupData must run first: it fixes the uid and loads page 1, after which
 * loadMore appends the next page and refresh or doMineBoxRefresh reload page 1. Each loaded box
 * writes its favourite flag and count into a per-id flow cache, so views holding a flow from
 * getFavoriteStatusFlow see server values. resetToInitialState clears list, paging and cache. The
 * tracking methods report clicks and exposures, labelled by isMineTab.
 */
package com.solnodex.symphony.mine.mine.liked.viewmodel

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
import com.solnodex.symphony.knowledge.records.cratedigging.details.CrateDiggingDetailsViewModel.BoxFavoriteStatus
import com.solnodex.symphony.mine.mine.liked.RefreshLikedHelper
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import splitties.init.appCtx

class MineLikedRecordBoxViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val communityApi: DynaCommunityApi,
) : BaseViewModel() {

    /**
     * Sent as the page size with every request, so it also sets how many items one successful page
     * adds.
     */
    private val pageSize: Int = 30

    private val _uiState = MutableStateFlow<UiState>(UiState.Loading)
    val uiState = _uiState.asStateFlow()

    private val _scrollToTop = MutableSharedFlow<Boolean>()
    val scrollToTop = _scrollToTop.asSharedFlow()

    private val _recordBoxCards = MutableStateFlow<List<RecordBoxEntity>>(emptyList())
    val recordBoxCards = _recordBoxCards.asStateFlow()

    /**
     * One flow per entity id, created on first request and kept across page reloads until
     * resetToInitialState clears it.
     */
    private val _favoriteFlowCache = HashMap<String, MutableStateFlow<BoxFavoriteStatus>>()
    private val _favoriteRequestingStates = mutableMapOf<String, Boolean>()

    /**
     * Whether loading more data
     */
    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore = _isLoadingMore.asStateFlow()

    /**
     * Whether has more page
     */
    private val _hasNextCardPage = MutableStateFlow(true)
    val hasNextCardPage = _hasNextCardPage.asStateFlow()

    private var isRefreshing = false // 刷新状态锁, 防止重复请求

    //record box current page
    private var currentPage: Int = 1

    private var uid = ""
    var isMineTab = false
    var isOwner = false
    /**
     * Set only when page 1 loads successfully and passed to RefreshLikedHelper.mineBoxNeedRefresh
     * to decide whether a reload is due.
     */
    private var lastRefreshTime = 0L

    sealed class UiState {
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
    }

    /**
     * isInitial only picks the indicator: full Loading state or the load-more flag. Page 1
     * replaces the list and any other page is appended. For example, with 60 cards and currentPage
     * 2, a 30-item page 3 yields 90 cards and currentPage 3. On failure currentPage is unchanged,
     * so the next loadMore asks for the same page again.
     */
    private suspend fun loadData(isInitial: Boolean, page: Int) {
        try {
            if (isInitial) {
                _uiState.value = UiState.Loading
            } else {
                _isLoadingMore.value = true
            }
            val response = legoApi.getMineLikedRecordBoxList(page, pageSize)
            if (response.isSuccess()) {
                // Null items count as an empty page, so an empty page 1 clears the list.
                var newRecords = response.data.items ?: emptyList()
                newRecords.forEach { recordBoxEntity ->
                    // 初始化每个RecordBox类型的收藏状态
                    initializeFavoriteStatus(recordBoxEntity)
                }
                // 如果是第一页，直接设置数据；否则追加数据
                if (page == 1) {
                    lastRefreshTime = System.currentTimeMillis()
                    // The tab count is pushed only when the loaded uid is the signed-in account.
                    // The 113 here is the same value the tracking calls send as contentType.
                    if (uid == AccountProfileProvider.userIdString) {
                        RefreshLikedHelper.updateTabCount(
                            113,
                            response.data.total,
                        )
                    }
                } else {
                    // 追加数据
                    val currentRecords = _recordBoxCards.value
                    val allRecords = currentRecords + newRecords
                    newRecords = allRecords
                }
                _recordBoxCards.value = newRecords
                // 使用统一的hasMore字段判断是否还有更多页
                val hasMore = response.data.hasMore
                // A null hasMore counts as false and stops further paging.
                _hasNextCardPage.value = hasMore == true
                currentPage = page
                _uiState.value = UiState.Success
            } else {
                // This also runs for load-more requests, so a failed append switches the UI to
                // Error while the earlier cards stay in recordBoxCards.
                _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
            }
        } catch (e: Exception) {
            DynaLog.e("MineLikedRecordBoxViewModel 加载更多异常", e)
            _uiState.value = UiState.Error(appCtx.getString(R.string.data_error))
        } finally {
            // Only the load-more flag is cleared here, because the initial path leaves Loading
            // through the Success or Error branches.
            if (!isInitial)
                _isLoadingMore.value = false
        }
    }

    /**
     * 初始化RecordBox类型的收藏状态
     */
    private fun initializeFavoriteStatus(recordBox: RecordBoxEntity) {
        // A null entityId maps to the "" key, so all boxes without an id share one flow.
        val flow = getFavoriteStatusFlow(recordBox.entityId ?: "")
        val current = flow.value
        // 设置初始状态，状态由接口返回的isFavourite字段决定
        flow.value = current.copy(
            isFavorite = recordBox.isFavourite == 1,
            favoriteCount = recordBox.collectCount.default(),
            isUpdateFavorite = false,
        )
    }

    fun doMineBoxRefresh() {
        // RefreshLikedHelper decides from the last page-1 load time whether a reload is needed.
        // The reload uses the initial path, so the full loading state shows.
        if (RefreshLikedHelper.mineBoxNeedRefresh(lastRefreshTime)) {
            launch {
                refresh(true)
            }
        }
    }

    fun getFavoriteStatusFlow(
        id: String,
    ): MutableStateFlow<BoxFavoriteStatus> {
        // getOrPut hands every caller the same flow for an id, which is how
        // initializeFavoriteStatus reaches flows the UI already collects.
        return _favoriteFlowCache.getOrPut(id) {
            MutableStateFlow(BoxFavoriteStatus())
        }
    }

    /**
     * 刷新数据，重新加载第一页
     */
    suspend fun refresh(isInitial: Boolean = false) {
        // 防止重复请求，如果正在加载则直接返回
        if (isRefreshing) return
        // The flag blocks only overlapping refresh calls. loadMore and setupData do not check it.
        try {
            isRefreshing = true
            // The initial path re-enables paging before loading, because a previous last page may
            // have set it to false. The quiet path leaves it until the response sets it.
            if (isInitial) {
                // 如果是初始化，显示加载状态后加载数据
                _hasNextCardPage.value = true
                loadData(true, 1)
            } else {
                // 否则不显示加载状态，重新加载列表
                loadData(false, 1)
            }
        } finally {
            isRefreshing = false // 确保无论成功或失败都重置标志
        }
    }

    // 滚动到顶部
    fun scrollToTop() {
        launch {
            _scrollToTop.emit(true)
        }
    }

    /**
     * 加载更多数据
     */
    fun loadMore() {
        // Skips the request while a page is in flight or after the server reported no more pages.
        if (_isLoadingMore.value || !_hasNextCardPage.value) return
        // An empty uid means setupData has not yet accepted a user.
        if (uid.isEmpty()) return
        launch {
            // 加载下一页
            loadData(false, currentPage + 1)
        }
    }

    /**
     * 是否应该加载更多
     */
    fun shouldLoadMore(index: Int): Boolean {
        // For example, with 30 cards the check passes from index 25 onward. With no cards the
        // limit is -5, so any index passes.
        val totalCount = _recordBoxCards.value.size
        // 当滑动到倒数第5个item时触发加载更多
        val threshold = 5
        return !_isLoadingMore.value &&
                _hasNextCardPage.value &&
                index >= totalCount - threshold
    }

    /**
     * 重置所有状态到初始化状态
     * 清空列表、分页和收藏状态缓存
     */
    fun resetToInitialState() {
        // uid, isMineTab, isOwner and lastRefreshTime are left as they are, so loadMore still
        // works after a reset.
        DynaLog.d("MineLikedRecordBoxViewModel: 开始重置到初始化状态")
        try {
            // 清理状态
            _uiState.value = UiState.Loading
            _recordBoxCards.value = emptyList()
            _isLoadingMore.value = false
            isRefreshing = false
            _hasNextCardPage.value = true
            currentPage = 1
            // 清理缓存
            _favoriteFlowCache.clear()
            _favoriteRequestingStates.clear()
            DynaLog.d("MineLikedRecordBoxViewModel: 重置到初始化状态完成")
        } catch (e: Exception) {
            DynaLog.e("MineLikedRecordBoxViewModel: 重置状态时发生异常", e)
        }
    }

    suspend fun setupData(uid: String, isMineTab: Boolean, isOwner: Boolean) {
        DynaLog.d("MineLikedRecordBoxViewModel uid:$uid, isMineTab:$isMineTab, isOwner:$isOwner")
        // An empty uid falls back to the signed-in account. If that is also empty, nothing is
        // stored or loaded.
        val targetUid = uid.ifEmpty { AccountProfileProvider.userIdString }
        if (targetUid.isNotEmpty()) {
            this.uid = targetUid
            this.isMineTab = isMineTab
            this.isOwner = isOwner
            _hasNextCardPage.value = true
            loadData(true, 1)
        }
    }

    /**
     * 埋点：记录box点击事件
     */
    fun trackRecordBoxItemClick(record: RecordBoxEntity) {
        // The page label depends on isMineTab, which is false until setupData sets it.
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty(
                if (isMineTab) "我的" else "用户主页",
                "点赞的-唱片箱"
            ),
            AnalyticsContentInfoProperty(
                contentName = record.properTitle,
                contentId = record.entityId,
                contentType = "113"
            ),
            AnalyticsClickType.ContentClick,
            ""
        )
    }

    /**
     * 埋点：记录box内容曝光事件
     */
    fun trackRecordBoxItemContentExposure(record: RecordBoxEntity, index: Int) {
        // contentOffset is 1-based, so index 0 is reported as "1".
        DynaAnalyticsUtils.trackContentExposureManual(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty(
                if (isMineTab) "我的" else "用户主页",
                "点赞的-唱片箱"
            ),
            AnalyticsContentInfoProperty(
                contentName = record.properTitle,
                contentId = record.entityId,
                contentType = "113",
                contentOffset = (index + 1).toString()
            )
        )
    }


    /**
     * 埋点：记录创建唱片箱按钮点击事件
     */
    fun trackRecordBoxPublishBtnClick() {
        // A button click with no content details, named by buttonName.
        DynaAnalyticsUtils.trackClickAction(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty(
                if (isMineTab) "我的" else "用户主页",
                "点赞的-唱片箱"
            ),
            AnalyticsContentInfoProperty.default,
            AnalyticsClickType.ButtonClick,
            buttonName = "创建唱片箱"
        )
    }
}
