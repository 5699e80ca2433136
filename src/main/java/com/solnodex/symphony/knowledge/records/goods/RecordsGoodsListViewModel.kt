/*
 * Loads a paged goods list for one entry, plus a separate release summary, and exposes both as
 * StateFlows. initializeData stores the entry id, then starts the release fetch and the first-page
 * load. refresh reruns the first-page load with the stored id, and loadMore appends later pages.
 * The paging fields mCurrentPage and hasMore are shared by both paths: a first-page load resets
 * them, and each non-empty page moves the page counter forward. refresh and loadMore send the id
 * stored by initializeData, so initializeData has to run first.
 */
package com.solnodex.symphony.knowledge.records.goods

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.solnodex.analytics.DynaAnalyticsUtils
import com.solnodex.analytics.data.AnalyticsCardInfoProperty
import com.solnodex.analytics.data.AnalyticsContentInfoProperty
import com.solnodex.analytics.data.AnalyticsPageInfoProperty
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.GoodsSaleApi
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.goods.GoodsInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import splitties.init.appCtx

/**
 * 好物列表ViewModel
 * 负责：
 * - 数据获取和分页
 * - 状态管理和错误处理
 * - 状态流模式：统一使用 StateFlow 管理UI状态
 */
class RecordsGoodsListViewModel @Inject constructor(
    private val goodsSaleApi: GoodsSaleApi,
    private val legoApiService: LegoApiService,
) : ViewModel() {

    /**
     * The number of the page to request next. It advances only after a non-empty page, so after
     * page 1 loads it holds 2.
     */
    private var mCurrentPage = 1 // 当前页
    /**
     * Computed from the server total, for example with total 45 and size 20: after page 2, 45 > 40
     * gives true; after page 3, 45 > 60 gives false.
     */
    private var hasMore = true // 是否还有更多数据
    private val pageSize = 20 // 每页大小
    // 存储entryId用于重新加载数据
    private var _entryId: String? = null
    
    // UI状态流
    private val _uiState = MutableStateFlow<GoodsListUIState>(GoodsListUIState.Loading)
    val uiState: StateFlow<GoodsListUIState> = _uiState.asStateFlow()

    /**
     * Stays null until getReleaseDetail succeeds, and a failed call leaves the previous value in
     * place.
     */
    private val _releaseDetail = MutableStateFlow<RecordEntity?>(null)
    val releaseDetail: StateFlow<RecordEntity?> = _releaseDetail.asStateFlow()

    // 获取entryId
    val entryId: String?
        get() = _entryId

    /**
     * 刷新当前数据
     */
    fun refresh() {
        // Passing isRefresh true keeps the current Success list on screen while loading, and only
        // sets its isRefreshing flag.
        getGoodsList(_entryId, true)
    }


    /**
     * 获取产品列表 区分首次加载和刷新
     */
    private fun getGoodsList(entityId: String?, isRefresh: Boolean?) {
        // 刷新重置hasMore
        viewModelScope.launch {
            // Reset before the request, so this load always asks for page 1 and drops any progress
            // made by loadMore.
            mCurrentPage = 1
            hasMore = true
            DynaNetworkClient.safeApiCall({
                goodsSaleApi.getGoodsList(
                    entityId.orEmpty(), mCurrentPage, pageSize
                )
            }).collect { result ->
                when (result) {
                    is ApiResult.Loading -> {
                        // A null isRefresh also goes to the else branch. A refresh from a state
                        // that is not Success changes nothing until the result arrives, because
                        // updateSuccessState ignores other states.
                        if (isRefresh == false) {
                            _uiState.value = GoodsListUIState.Loading
                        } else {
                            updateSuccessState { it.copy(isRefreshing = true) }
                        }
                    }

                    is ApiResult.Success -> {
                        // A null body and an empty item list both end in Empty.
                        result.data?.let { response ->
                            if (!response.items.isNullOrEmpty()) {
                                // The first page reads total to decide whether more pages exist.
                                response.total?.let { total ->
                                    hasMore = total.toInt() > mCurrentPage * pageSize
                                }
                                // The first page replaces the list instead of appending to it.
                                _uiState.value = GoodsListUIState.Success(
                                    data = response.items,
                                    isRefreshing = false,
                                    isLoadingMore = false,
                                    hasMore = hasMore
                                )
                                // Advances the counter so the next loadMore asks for page 2.
                                mCurrentPage += 1
                            } else {
                                _uiState.value = GoodsListUIState.Empty
                            }
                        } ?: run {
                            _uiState.value = GoodsListUIState.Empty
                        }
                    }

                    is ApiResult.Error -> {
                        // Even during a refresh, an error replaces the whole state, so items
                        // already shown are dropped.
                        _uiState.value = GoodsListUIState.Error(
                            appCtx.getString(R.string.data_error)
                        )
                    }
                }
            }

        }
    }

    /**
     * Applies transform only when the current state is Success, and silently leaves any other
     * state as it is.
     */
    private fun updateSuccessState(transform: (GoodsListUIState.Success) -> GoodsListUIState.Success) {
        val currentState = _uiState.value
        if (currentState is GoodsListUIState.Success) {
            _uiState.value = transform(currentState)
        }
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // Checks the ViewModel field, not the hasMore flag held in the UI state.
        if (hasMore) {
            // 检查当前状态，避免重复加载
            if (_uiState.value is GoodsListUIState.Success && (_uiState.value as GoodsListUIState.Success).isLoadingMore) {
                // Stops a second request for the same page from starting while one is still
                // running.
                return
            }
            viewModelScope.launch {
                updateSuccessState { it.copy(isLoadingMore = true) }
                DynaNetworkClient.safeApiCall({
                    goodsSaleApi.getGoodsList(
                        entryId.orEmpty(), mCurrentPage, pageSize
                    )
                }).collect { result ->
                    when (result) {
                        is ApiResult.Loading -> {
                            // 调用接口时显示加载更多loading
                            updateSuccessState { it.copy(isLoadingMore = true) }
                        }

                        is ApiResult.Success -> {
                            val newItems = result.data?.items
                            if (!newItems.isNullOrEmpty()) {
                                result.data?.total?.let { total ->
                                    hasMore = total.toInt() > mCurrentPage * pageSize
                                }

                                // 在Success分支中更新items
                                val currentItems = (_uiState.value as? GoodsListUIState.Success)?.data ?: emptyList()
                                // Appends to the list in the current Success state. If the state
                                // is not Success, the new page becomes the whole list.
                                val updatedItems = currentItems + newItems
                                _uiState.value = GoodsListUIState.Success(
                                    data = updatedItems,
                                    isRefreshing = false,
                                    isLoadingMore = false,
                                    hasMore = hasMore
                                )
                                // Advanced only on a non-empty page, so a failed page is requested
                                // again next time.
                                mCurrentPage += 1
                            } else {
                                // An empty page means there is no more data.
                                hasMore = false
                                // Also writes hasMore into the UI state, so canLoadMore returns
                                // false from now on.
                                updateSuccessState { it.copy(isLoadingMore = false, hasMore = false) }
                            }
                        }

                        is ApiResult.Error -> {
                            // Keeps the items and hasMore unchanged, and the page is not advanced,
                            // so the next loadMore retries the same page.
                            updateSuccessState { it.copy(isLoadingMore = false) }
                        }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        mCurrentPage = 0
        hasMore = true
    }

    /**
     * 是否可以加载更多
     */
    fun canLoadMore(): Boolean {
        // All three checks read the UI state. Any state other than Success gives false, because
        // isHasMore falls back to false.
        return !isLoadingMore() && !isRefreshing() && isHasMore()
    }


    /**
     * Only a success writes a value. Errors and loading are ignored, so the previous detail stays.
     */
    fun getReleaseDetail(entityId: String) {
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApiService.getReleaseBriefV1(entityId)
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        _releaseDetail.value = result.data
                    }
                    is ApiResult.Error -> {
                    }
                    is ApiResult.Loading -> {
                    }
                }
            }
        }
    }

    /**
     * 初始化数据
     * @param entryId 条目ID
     */
    fun initializeData(entryId: String?) {
        // Stored before the check, so refresh and trackContentExposure use this id even when it is
        // null.
        this._entryId = entryId
        viewModelScope.launch {
            if (!entryId.isNullOrEmpty()) {
                // Each call launches its own coroutine, so the release fetch and the list load run
                // at the same time.
                getReleaseDetail(entryId)
                getGoodsList(entryId, false)
            } else {
                // A null or empty id never reaches the API, and the screen shows an error instead.
                _uiState.value = GoodsListUIState.Error(
                    appCtx.getString(R.string.data_error)
                )
            }
        }
    }

    // UI状态访问辅助方法
    fun isRefreshing(): Boolean {
        // Like the two helpers below, this gives false for any state other than Success.
        return (_uiState.value as? GoodsListUIState.Success)?.isRefreshing ?: false
    }

    fun isLoadingMore(): Boolean {
        return (_uiState.value as? GoodsListUIState.Success)?.isLoadingMore ?: false
    }

    fun isHasMore(): Boolean {
        return (_uiState.value as? GoodsListUIState.Success)?.hasMore ?: false
    }


    /**
     * Reports one exposure with the goods title, product id and card offset as a string, tagged
     * with the stored entry id. A null goodsInfo sends null title and id.
     */
    fun trackContentExposure(goodsInfo: GoodsInfo?, cardOffset: Int) {
        DynaAnalyticsUtils.trackContentExposureManual(
            AnalyticsCardInfoProperty.default,
            AnalyticsPageInfoProperty("联盟商品list页"),
            AnalyticsContentInfoProperty(
                goodsInfo?.title, goodsInfo?.productId, "117", cardOffset.toString()
            ), mapOf("release_id" to _entryId.orEmpty())
        )
    }
}
