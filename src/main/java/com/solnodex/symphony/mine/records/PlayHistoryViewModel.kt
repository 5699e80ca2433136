/*
 * Serves a paged, cached list of checkable music entries for either play history or collections,
 * and deletes chosen or all entries with one bulk request. The pager's factory reads contentType,
 * isCollection and the first-build flag whenever it builds a paging source, so setup should run
 * before the flow is first collected. On success, deleteItems adjusts the local counts held by the
 * helpers and sends a change notice for the content type. Error and loading results are ignored.
 */
package com.solnodex.symphony.mine.records

import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.solnodex.common.base.BaseViewModel
import com.solnodex.lib.network.DynaNetworkClient
import com.solnodex.lib.network.model.ApiResult
import com.solnodex.symphony.common.account.session.AccountSessionProvider
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicDeleteBean
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicMultiDeleteBody
import com.solnodex.symphony.mine.records.entity.CheckableData
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.mine.records.helper.PlayHistoryHelper
import com.solnodex.symphony.mine.records.paging.PlayHistoryPagingSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import javax.inject.Inject

class PlayHistoryViewModel @Inject constructor(
    internal val legoApi: LegoApiService,
    private val pagingSourceFactory: PlayHistoryPagingSource.Factory
) : BaseViewModel() {

    /**
     * Switches both paging and deletion between collection mode and play-history mode.
     */
    private var isCollection = false

    private var contentType = 10

    /**
     * Only the first paging source gets true, because the apply block clears it right after
     * creation.
     */
    private var isFirstCreatePagingSource = true

    /**
     * With pageSize 30 and prefetchDistance 15, the next page is requested once 15 loaded items
     * remain unseen, and cachedIn keeps loaded pages for new collectors.
     */
    val dataFlow: Flow<PagingData<CheckableData<MyMusicBeanBase>>> = Pager(
        PagingConfig(
            pageSize = 30,
            prefetchDistance = 15
        )
    ) {
        pagingSourceFactory.create(contentType, isCollection, isFirstCreatePagingSource).apply {
            isFirstCreatePagingSource = false
        }
    }.flow.cachedIn(viewModelScope)

    fun deleteItems(checkedData: List<MyMusicBeanBase>, isDeleteAll: Boolean) {
        val body = MyMusicMultiDeleteBody(AccountSessionProvider.accountSessionSnapshot.authCookie)
        // Delete-all sends isAll 1 plus the content type and no items, while a partial delete
        // sends each entry's own contentType and echoId.
        if (isDeleteAll) {
            body.isAll = 1
            body.contentType = contentType
        } else {
            body.items = checkedData.map {
                MyMusicDeleteBean(it.contentType, it.echoId)
            }.toMutableList()
        }
        viewModelScope.launch {
            // isCollection is read when the call runs, so it picks the endpoint that matches the
            // current mode.
            DynaNetworkClient.safeApiCall({
                if (isCollection) {
                    legoApi.cancelMultiCollectionMusic(body)
                } else {
                    legoApi.deleteMultiRecordPlayMusic(body)
                }
            }).collect { result ->
                when (result) {
                    is ApiResult.Success -> {
                        if (isCollection) {
                            // 取消收藏
                            if (isDeleteAll) {
                                CollectionsHelper.updateCount(contentType, 0)
                            } else {
                                // The count changes by minus the number checked, so checking 3
                                // entries passes -3.
                                CollectionsHelper.updateCountDiff(contentType, -checkedData.size)
                            }
                            // This also runs on delete-all, but only the entries passed in have
                            // their status cleared.
                            checkedData.forEach {
                                // 更新收藏状态
                                CollectionsHelper.updateCollectionStatus(
                                    it.contentType, it.echoId, false
                                )
                            }
                        } else {
                            // 歌曲播放记录
                            if (isDeleteAll) {
                                PlayHistoryHelper.updateHistoryCount(contentType, 0)
                            } else {
                                PlayHistoryHelper.updateCountDiff(contentType, -checkedData.size)
                            }
                        }
                        // Both modes send this notice after a successful delete.
                        CollectionsHelper.notifyAllCollectionDataChanged(contentType)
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
     * Sources that already exist keep the values they were built with, and a new value applies
     * only when the next source is created.
     */
    fun setup(contentType: Int, isCollection: Boolean) {
        this.contentType = contentType
        this.isCollection = isCollection
    }
}
