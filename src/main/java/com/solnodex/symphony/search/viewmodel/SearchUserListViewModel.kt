/*
 * Runs a paged user search and follow toggling for a search screen. The current search parameters
 * live in a state flow, and every new value builds a fresh Pager whose paging source receives
 * those parameters. loadData collects that chain into LiveData for the UI, so it must be called
 * before any pages appear. Once collection runs, later calls to updateParams re-query without
 * another loadData. toggleFollow sends a follow or unfollow request and publishes the new relation
 * status on a shared flow of events.
 */
package com.solnodex.symphony.search.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.SearchUser
import com.solnodex.symphony.search.pagingsource.SearchUserPagingSource
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch
import okhttp3.internal.toLongOrDefault
import splitties.init.appCtx

class SearchUserListViewModel : BaseViewModel() {

    /**
     * Handed whole to SearchUserPagingSource; the keyword is null until updateParams sets it.
     */
    data class SearchParams(val lastSearchKeyword: String? = null)

    /**
     * Carries the user id together with the relationStatus returned by a successful follow or
     * unfollow call.
     */
    data class ToggleFollow(val userId: String, val relationStatus: Int)

    // 数据源
    private val communityApi: DynaCommunityApi = EntryPointAccessors
        .fromApplication(appCtx, DynaApiEntrypoint::class.java)
        .communityApi
    /**
     * Starts with a default SearchParams, so the first collection immediately builds a pager with
     * a null keyword.
     */
    private val _params: MutableStateFlow<SearchParams> = MutableStateFlow(SearchParams())
    val params: StateFlow<SearchParams> = _params.asStateFlow()

    /**
     * Default shared flow with no replay or buffer: an event emitted while nothing collects is
     * dropped, and emit waits for active collectors.
     */
    private val _toggleFollow = MutableSharedFlow<ToggleFollow>()
    val toggleFollow = _toggleFollow.asSharedFlow()

    //接口数据返回的列表分页数据 s
    // 在 Flow 中处理分页
    private val pagingFlow: Flow<PagingData<SearchUser>> = _params.flatMapLatest {
        // flatMapLatest cancels the previous Pager's flow whenever params emit, so only pages for
        // the latest parameters reach the collector.
        Pager(
            PagingConfig(
                pageSize = 30,
                prefetchDistance = 15,
                enablePlaceholders = false,
                initialLoadSize = 30
            )
        ) {
            // The factory runs again on every refresh or invalidation, reusing the parameters
            // captured for this Pager.
            SearchUserPagingSource(it)
        }.flow
    }


    /**
     * Filled through postValue from the collecting coroutine; if several pages are posted before
     * the main thread runs, observers see only the last.
     */
    private val _pagingData = MutableLiveData<PagingData<SearchUser>>()
    val pagingData: LiveData<PagingData<SearchUser>> = _pagingData
    private var pagingCollectJob: Job? = null

    //接口数据返回的列表分页数据 end


    // 空状态的action
    var emptyAction: Action? = null

    fun loadData() {
        // Cancelling first keeps a single collector, so older flows never post over newer pages,
        // and releases the pages cached for it; each call starts a new Pager, so it reloads.
        pagingCollectJob?.cancel()
        pagingCollectJob = viewModelScope.launch {
            // The cache is scoped to this job rather than viewModelScope, so cancelling the job
            // also frees it.
            pagingFlow.cachedIn(this).collect { pagingData ->
                _pagingData.postValue(pagingData)
            }
        }
    }


    private var toggleFollowLoading = false
    fun toggleFollow(user: SearchUser, follow: Boolean) {
        // Taps are dropped while the flag is set. The flag turns on when a request starts and
        // turns off on Error or Success.
        if (toggleFollowLoading) return
        toggleFollowLoading = true
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                if (follow) {
                    // A null or non-numeric id is sent as -1.
                    communityApi.followUser(user.id.orEmpty().toLongOrDefault(-1L))
                } else {
                    communityApi.unfollowUser(user.id.orEmpty().toLongOrDefault(-1L))
                }
            }, 0).collect {
                when (it) {
                    is ApiResult.Error -> {
                        // This error code gets its own follow-limit toast; other errors show the
                        // server message, or a generic failure text when it is empty.
                        if (it.exception.code == "B80003") {
                            DynaToast.show("关注数量已达到上限")
                        } else {
                            if (it.exception.message.isEmpty()) {
                                DynaToast.show("操作失败")
                            } else {
                                DynaToast.show(it.exception.message)
                            }
                        }
                        toggleFollowLoading = false
                    }

                    is ApiResult.Loading -> {
                        // Keeps the guard on while the request is in flight.
                        toggleFollowLoading = true
                    }

                    is ApiResult.Success -> {
                        val toggleFollow = ToggleFollow(
                            user.id.orEmpty(), it.data.relationStatus
                        )
                        // The flag is cleared only after emit returns, so taps stay blocked until
                        // collectors have received the event.
                        _toggleFollow.emit(toggleFollow)
                        toggleFollowLoading = false
                    }
                }
            }
        }

    }

    /**
     * The block gets the current value; returning an equal SearchParams emits nothing, because
     * StateFlow skips equal values, and so no new pager is built.
     */
    fun updateParams(block: (SearchParams) -> SearchParams) {
        _params.value = block(_params.value)
    }

}
