/*
 * Exposes a paged list of the user's uploaded records to the UI through state flows, fetching
 * pages of 30 from legoApi. setupData, refresh and reload start from page 1 and replace the list,
 * while loadMore appends the page after currentPage, and shouldLoadMore tells the UI when the list
 * end is near. loadData is the single fetch path: it shows either the full-screen Loading state or
 * the isLoadingMore flag, merges the results, recomputes hasNextCardPage from the server total and
 * turns any failure into Error with one shared message.
 */
package com.solnodex.symphony.record.viewmodel

import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import java.util.Objects
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import splitties.init.appCtx

class RecordUploadedHistoryViewModel @Inject constructor(
    private val legoApi: LegoApiService
): BaseViewModel() {
    // UI状态
    sealed class UiState {
        object Loading : UiState()
        object Success : UiState()
        data class Error(val message: String) : UiState()
    }

    // 状态流
    private val _uiState = MutableStateFlow<UiState>(UiState.Success)
    val uiState: StateFlow<UiState> = _uiState.asStateFlow()
    private val _recordCards = MutableStateFlow<List<RecordEntity>>(emptyList())
    val recordCards: StateFlow<List<RecordEntity>> = _recordCards.asStateFlow()

    private val _isLoadingMore = MutableStateFlow(false)
    val isLoadingMore: StateFlow<Boolean> = _isLoadingMore.asStateFlow()

    private val _hasNextCardPage = MutableStateFlow(true)
    val hasNextCardPage: StateFlow<Boolean> = _hasNextCardPage.asStateFlow()

    // 防止重复刷新的标志
    private var isRefreshing = false

    private var currentPage = 1
    private val pageSize = 30

    suspend fun setupData() {
        _hasNextCardPage.value = true
        loadData(isInitial = true, page = 1)
    }

    /**
     * isInitial only picks which indicator is shown; the page number alone decides whether results
     * replace or extend the list.
     */
    private suspend fun loadData(isInitial: Boolean, page: Int) {
        try {
            if (isInitial) {
                _uiState.value = UiState.Loading
            } else {
                _isLoadingMore.value = true
            }
            val response = legoApi.getMyUploadedRecordList(
                pageNo = page,
                pageSize = pageSize
            )
            if (response.isSuccess()) {
                // 处理 items 可能为 null 的情况
                val newCards = response.data?.items ?: emptyList()
                // For example, with 30 cards loaded, page 2 returning 12 items gives a list of 42.
                _recordCards.value = if (page == 1) {
                    newCards
                } else {
                    _recordCards.value + newCards
                }
                val totalCount = response.data?.total ?: 0
                // With 42 loaded and a total of 42 this becomes false, which stops shouldLoadMore
                // and loadMore; a missing total counts as 0 and also ends paging.
                _hasNextCardPage.value = _recordCards.value.size < totalCount
                // Set only after success, so a failed loadMore asks for the same page number
                // again.
                currentPage = page
                _uiState.value = UiState.Success
            } else {
                _uiState.value = UiState.Error(
                    Objects.requireNonNull(appCtx.getString(R.string.data_error))
                )
            }
        } catch (e: Exception) {
            DynaLog.e("RecordUploadedHistoryViewModel 加载更多异常", e)
            _uiState.value = UiState.Error(
                Objects.requireNonNull(appCtx.getString(R.string.data_error))
            )
        } finally {
            // Initial loads never touch this flag; their Loading state is replaced by Success or
            // Error instead.
            if (!isInitial) {
                _isLoadingMore.value = false
            }
        }
    }

    /**
     * 判断是否需要加载下一页
     */
    fun shouldLoadMore(index: Int): Boolean {
        val size = _recordCards.value.size
        if (!_isLoadingMore.value && _hasNextCardPage.value) {
            // With 30 cards, indexes 25 and above return true; on an empty list any index of -5 or
            // more passes.
            if (index >= (size) - 5) { // 距列表末尾5个以内时加载下一页
                return true
            }
        }
        return false
    }

    /**
     * 加载下一页
     */
    fun loadMore() {
        if (!_isLoadingMore.value && _hasNextCardPage.value) {
            launch {
                loadData(isInitial = false, page = currentPage + 1)
            }
        }
    }

    /**
     * 刷新
     */
    suspend fun refresh(isInitial: Boolean = false) {
        // loadData suspends while the request runs, so a second refresh during that time returns
        // at once without fetching.
        if (isRefreshing) return
        
        isRefreshing = true
        try {
            if (isInitial) {
                _hasNextCardPage.value = true
                loadData(isInitial = true, page = 1)
            } else {
                // Keeps the current list on screen with the load-more indicator, then replaces it
                // with page 1 when the response arrives.
                loadData(isInitial = false, page = 1)
            }
        } finally {
            isRefreshing = false
        }
    }

    /**
     * 重新加载（公共方法）
     */
    fun reload() {
        // 重置状态并重新加载数据
        resetToInitialState()
        // 使用 launch 来调用挂起函数
        launch {
            // resetToInitialState has already emptied the list and set Loading, so the screen
            // stays blank until page 1 returns.
            loadData(isInitial = true, page = 1)
        }
    }

    /**
     * 重置到初始化状态
     */
    fun resetToInitialState() {
        DynaLog.d("RecordUploadedHistoryViewModel: 开始重置到初始化状态")
        
        try {
            // 重置所有状态到初始值
            _uiState.value = UiState.Loading
            _recordCards.value = emptyList()
            _isLoadingMore.value = false
            // Clearing this lets a new refresh start even while an earlier one is still suspended
            // in loadData.
            isRefreshing = false
            
            // 重置分页状态
            _hasNextCardPage.value = true
            currentPage = 1
            
            DynaLog.d("RecordUploadedHistoryViewModel: 重置到初始化状态完成")
        } catch (e: Exception) {
            DynaLog.e("RecordUploadedHistoryViewModel: 重置状态时发生异常", e)
        }
    }
}
