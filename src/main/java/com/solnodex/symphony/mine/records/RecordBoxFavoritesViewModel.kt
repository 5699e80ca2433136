/*
 * Drives the favorites list of record boxes and two actions on it: clearing offline entries and
 * deleting selected items. A cached Pager supplies the paged list. Each action runs one API call
 * through DynaNetworkClient.safeApiCall and reacts to each ApiResult it collects. Loading states
 * set removeLoading to true, and success or error sets it back to false. On success, the
 * collection count is updated and a one-off event is sent on cleanOffline or removeRecordBox.
 */
package com.solnodex.symphony.mine.records

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.solnodex.common.base.BaseViewModel
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxClean
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RemoveCollectRecordBoxEntity
import com.solnodex.symphony.mine.mine.publish.RefreshPublishHelper
import com.solnodex.symphony.mine.records.entity.CheckableData
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.mine.records.paging.RecordBoxFavoritesPagingSource
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class RecordBoxFavoritesViewModel @Inject constructor(
    private val legoApi: LegoApiService,
    private val pagingSourceFactory: RecordBoxFavoritesPagingSource.Factory
) : BaseViewModel() {
    var refreshLayoutHeight = -1

    /**
     * Loads pages of 20 and prefetches once the user is within 15 items of the loaded end. The
     * factory builds a fresh paging source each time the Pager needs one. cachedIn keeps loaded
     * pages for as long as viewModelScope is alive, so several collectors share them.
     */
    val dataFlow: Flow<PagingData<CheckableData<CollectRecordBoxItem>>> = Pager(
        config = PagingConfig(
            pageSize = 20,
            prefetchDistance = 15,
            initialLoadSize = 20
        ), pagingSourceFactory = { pagingSourceFactory.create() }
    ).flow.cachedIn(viewModelScope)

    /**
     * Created with no replay or buffer, so emit waits for current subscribers and drops the value
     * when there are none.
     */
    private val _removeRecordBox = MutableSharedFlow<Int>()
    val removeRecordBox: SharedFlow<Int> = _removeRecordBox.asSharedFlow()

    private val _cleanOffline = MutableSharedFlow<CleanOfflineType>()
    val cleanOffline: SharedFlow<CleanOfflineType> = _cleanOffline.asSharedFlow()

    /**
     * Shared by cleanOffline and deleteItems, so overlapping calls can toggle the same flag.
     */
    private val _removeLoading = MutableSharedFlow<Boolean>()
    val removeLoading: SharedFlow<Boolean> = _removeLoading.asSharedFlow()


    fun setup() {}

    /**
     * The request carries only the session's auth cookie. form is never sent and is only echoed on
     * _cleanOffline after success.
     */
    fun cleanOffline(form: CleanOfflineType) {
        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApi.recordBoxCleanCollect(
                    CollectRecordBoxClean(
                        AccountSessionProvider.accountSessionSnapshot.authCookie,
                    )
                )

            }).collect { apiResult ->
                when (apiResult) {
                    is ApiResult.Success -> {
                        // The whole count is refreshed rather than adjusted, because clearing
                        // removes an unknown number of items.
                        CollectionsHelper.updateCollectionsCount()
                        // Waits 300 ms before the toast and the events, inside the collect block.
                        delay(300)
                        DynaToast.show("已清理完毕")
                        _cleanOffline.emit(form)
                        _removeLoading.emit(false)
                    }

                    is ApiResult.Error -> {
                        DynaToast.show("清理失败，请重试")
                        _removeLoading.emit(false)
                    }

                    is ApiResult.Loading -> {
                        _removeLoading.emit(true)
                    }
                }
            }
        }
    }

    /**
     * Ids are comma-joined, and a null entityId becomes an empty segment: ids "a", null, "c" give
     * "a,,c". The flag is sent as 1 for delete-all and 0 otherwise.
     */
    fun deleteItems(checkedData: List<CollectRecordBoxItem>, isDeleteAll: Boolean) {
        val entity = RemoveCollectRecordBoxEntity(
            AccountSessionProvider.accountSessionSnapshot.authCookie,
            checkedData.joinToString(",") { it.entityId.orEmpty() },
            if (isDeleteAll) 1 else 0
        )

        viewModelScope.launch {
            DynaNetworkClient.safeApiCall({
                legoApi.removeRecordBoxCollect(entity)

            }).collect { apiResult ->
                when (apiResult) {
                    is ApiResult.Success -> {
                        // Delete-all refreshes the full count. A partial delete adjusts it by
                        // minus the selection size, so removing 3 items passes -3 with 113.
                        if (isDeleteAll) {
                            CollectionsHelper.updateCollectionsCount()
                        } else {
                            CollectionsHelper.updateCountDiff(
                                113,
                                -checkedData.size
                            )
                        }
                        _removeRecordBox.emit(1)
                        // Runs after the removeRecordBox event is emitted and before loading is
                        // cleared.
                        RefreshPublishHelper.onMineBoxStatusChanged()
                        _removeLoading.emit(false)
                    }

                    is ApiResult.Error -> {
                        DynaToast.show("删除失败，请重试")
                        _removeLoading.emit(false)
                    }

                    is ApiResult.Loading -> {
                        _removeLoading.emit(true)
                    }
                }
            }
        }
    }
}
