/*
 * Pages through a community topic list and publishes each outcome as one UI state flow.
 * initializeData and refresh reset paging, and loadMore continues it, all through getTopicList,
 * which cancels any running request before it launches a new one. Page 1 replaces the state with
 * Loading, Empty, Success or Error, while later pages append to the shown Success list or only
 * clear its loading flag. mCurrentPage and hasMore persist between calls.
 */
package com.solnodex.symphony.note.topic

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import splitties.init.appCtx
import java.util.Objects
import javax.inject.Inject

@HiltViewModel
class TopicSelectListViewModel @Inject constructor(
    private val communityApi: DynaCommunityApi
) : ViewModel() {

    private val _uiState = MutableStateFlow<TopicListUIState>(TopicListUIState.Loading)
    val uiState: StateFlow<TopicListUIState> = _uiState.asStateFlow()

    /**
     * Next page to request, 1-based; it advances only after a non-empty page is published, so a
     * failed or empty page is requested again on the next call.
     */
    private var mCurrentPage = 1
    private var hasMore = true
    private val pageSize = 20
    private var loadJob: Job? = null

    fun initializeData() {
        mCurrentPage = 1
        hasMore = true
        getTopicList()
    }

    fun refresh() {
        mCurrentPage = 1
        hasMore = true
        getTopicList()
    }

    fun loadMore() {
        // Before page 1 arrives the state is not Success, so isLoadingMore() is false and this
        // call cancels and restarts the page-1 request.
        if (hasMore && !isLoadingMore()) {
            getTopicList()
        }
    }

    private fun getTopicList() {
        // Cancelling first keeps one request in flight, so a refresh during a load-more drops the
        // older request instead of letting it write stale pages.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                if (mCurrentPage == 1) {
                    _uiState.value = TopicListUIState.Loading
                } else {
                    updateSuccessState { it.copy(isLoadingMore = true) }
                }

                val response = communityApi.getTopicList(mCurrentPage, pageSize)

                // An error or empty page 1 shows Empty; on a later page the loaded list stays,
                // only the spinner flag is cleared and hasMore is unchanged.
                if (!response.isSuccess() || response.data?.items.isNullOrEmpty()) {
                    if (mCurrentPage == 1) {
                        _uiState.value = TopicListUIState.Empty
                    } else {
                        updateSuccessState { it.copy(isLoadingMore = false) }
                    }
                    return@launch
                }

                val topicList = response.data!!
                // A missing flag from the server is treated as "more pages available"
                hasMore = topicList.hasMore ?: true

                if (mCurrentPage == 1) {
                    _uiState.value = TopicListUIState.Success(
                        data = topicList.items,
                        isLoadingMore = false,
                        hasMore = hasMore
                    )
                } else {
                    // Appends to the shown list, e.g. 20 loaded topics plus a 20-item page 2 gives
                    // 40; if the state is no longer Success the new page is shown alone.
                    val currentData = if (_uiState.value is TopicListUIState.Success) {
                        (_uiState.value as TopicListUIState.Success).data ?: emptyList()
                    } else {
                        emptyList()
                    }
                    val newData = topicList.items ?: emptyList()
                    _uiState.value = TopicListUIState.Success(
                        data = currentData + newData,
                        isLoadingMore = false,
                        hasMore = hasMore
                    )
                }
                mCurrentPage++
            } catch (e: Exception) {
                // Rethrown so a cancelled job, replaced by a newer request, does not overwrite the
                // state with an error.
                if (e is CancellationException) throw e
                if (mCurrentPage == 1) {
                    _uiState.value = TopicListUIState.Error(
                        Objects.requireNonNull(appCtx.getString(R.string.data_error))
                    )
                } else {
                    updateSuccessState { it.copy(isLoadingMore = false) }
                }
            }
        }
    }

    /**
     * No-op unless the state is already Success, so flag updates never replace Loading, Empty or
     * Error.
     */
    private fun updateSuccessState(transform: (TopicListUIState.Success) -> TopicListUIState.Success) {
        val s = _uiState.value
        if (s is TopicListUIState.Success) {
            _uiState.value = transform(s)
        }
    }

    /**
     * Reads the published state, so it reports false in any non-Success state; isHasMore does the
     * same.
     */
    fun isLoadingMore(): Boolean {
        val s = _uiState.value
        return if (s is TopicListUIState.Success) s.isLoadingMore else false
    }

    fun isHasMore(): Boolean {
        val s = _uiState.value
        return if (s is TopicListUIState.Success) s.hasMore else false
    }

    fun canLoadMore(): Boolean {
        return !isLoadingMore() && isHasMore()
    }
}
