/*
 * Pages the user's play history or collection list for one content type from the network, wrapping
 * each item in CheckableData with 1-based page keys. When the device is online, this source is
 * flagged as the first one created and there is no key yet, it first returns an empty placeholder
 * page. The size of that page comes from the cached count in CollectionsHelper or
 * PlayHistoryHelper, and its nextKey of 1 makes Paging load the real first page right away. Each
 * successful page writes the server total back to the matching helper and records every item's
 * favourite state in CollectionsHelper.
 */
package com.solnodex.symphony.mine.records.paging

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.mine.records.entity.CheckableData
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import com.solnodex.symphony.mine.records.helper.PlayHistoryHelper
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import splitties.init.appCtx

/**
 * 播放历史PagingSource
 */
class PlayHistoryPagingSource @AssistedInject constructor(
    private val legoApi: LegoApiService,
    @Assisted private val contentType: Int,
    @Assisted("isCollection") private val isCollection: Boolean, // 判断是否为收藏列表
    @Assisted("isFirstCreatePagingSource") private val isFirstCreatePagingSource: Boolean,
) : PagingSource<Int, CheckableData<MyMusicBeanBase>>() {

    @AssistedFactory
    interface Factory {
        fun create(
            contentType: Int,
            @Assisted("isCollection") isCollection: Boolean,
            @Assisted("isFirstCreatePagingSource") isFirstCreatePagingSource: Boolean
        ): PlayHistoryPagingSource
    }

    // 网络状态检查方法
    private fun isNetworkOnline(): Boolean {
        // Any exception during the system-service lookup counts as offline, so load skips the
        // placeholder page.
        return try {
            val connectivityManager = appCtx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = connectivityManager.activeNetwork
            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
            // The network must be validated, not merely connected; with no active network the
            // capabilities are null and this returns false.
            networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CheckableData<MyMusicBeanBase>> {
        // Null only on the initial load or a refresh; later keys come from the prevKey and nextKey
        // returned below.
        val recordListNetworkCount = params.key

        val isNetOnline = isNetworkOnline()

        // 联网且首次创建时，先按已知数量返回占位页
        if (isNetOnline && isFirstCreatePagingSource && recordListNetworkCount == null) {
            val currentCount = if (isCollection) {
                CollectionsHelper.getCountFlow(contentType).value.toInt()
            } else {
                PlayHistoryHelper.getCountFlow(contentType).value.toInt()
            }
            // With a cached count of 25, itemsAfter is 10, so the list shows 10 placeholders; with
            // a count of 0 the code falls through and loads page 1 directly.
            if (currentCount > 0) {
                return LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = 1,  // 返回1，保证paging3一定会重新调用load方法，掉网络接口
                    itemsBefore = 0,
                    itemsAfter = minOf(currentCount, 10), // 限制最多显示10个预估条目
                )
            }
        }

        // After the placeholder page, Paging calls again with key 1, so both paths request page 1
        // first.
        val page = recordListNetworkCount ?: 1

        return try {
            // 调用收藏或播放历史接口
            val response = if (isCollection) {
                // The page size is fixed at 30 whatever params.loadSize asks for.
                legoApi.getCollectionList(contentType, page, 30)
            } else {
                legoApi.getRecordList(contentType, page, 30)
            }

            if (response.isSuccess()) {
                val data = response.data
                // 获取当前页列表
                val list = data.items

                // 数据加载成功后，更新数量
                if (isCollection) {
                    CollectionsHelper.updateCount(contentType, data.total)
                } else {
                    PlayHistoryHelper.updateHistoryCount(contentType, data.total)
                }

                val checkableDataList = mutableListOf<CheckableData<MyMusicBeanBase>>()
                list.forEach {
                    // A missing favourite flag is recorded as not collected.
                    CollectionsHelper.updateCollectionStatus(it.contentType, it.echoId, it.favourite?.booleanValue() ?: false)  // 不管是播放历史调用还是收藏调用，都需要更新收藏的状态，UI层再过滤
                    checkableDataList.add(CheckableData(it))
                }

                val prevKey = if (page > 1) page - 1 else null  // 向前加载的key
                // Paging stops only when the server returns an empty page, so the end of the list
                // costs one extra request.
                val nextKey = if (list.isNotEmpty()) page + 1 else null  // 向后加载的key

                LoadResult.Page(
                    data = checkableDataList,
                    prevKey = prevKey,
                    nextKey = nextKey,
                    itemsAfter = 0
                )
            } else {
                // A non-success response becomes a load error carrying the server message, which
                // Paging exposes through its load state.
                LoadResult.Error(RuntimeException(response.message))
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, CheckableData<MyMusicBeanBase>>): Int? {
        // With no refresh key, every refresh starts again from the placeholder check and page 1.
        return null
    }
}
