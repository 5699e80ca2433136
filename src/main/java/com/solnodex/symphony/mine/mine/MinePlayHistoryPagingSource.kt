/*
 * Builds the play-history list from two record requests, types 10 and 12, made at the same time.
 * Both results go into one list. That list is capped at maxLimit and returned as a single page
 * with no keys, so paging never loads more. Each successful response also updates
 * PlayHistoryHelper's count for its type.
 */
package com.solnodex.symphony.mine.mine

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.infra.log.DynaLog
import com.solnodex.lib.image.extensions.preloadImage
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicBeanBase
import com.solnodex.symphony.mine.records.helper.PlayHistoryHelper
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * maxLimit comes from the assisted Factory at creation, while legoApi is injected.
 */
class MinePlayHistoryPagingSource @AssistedInject constructor(
    private val legoApi: LegoApiService,
    @Assisted private val maxLimit: Int
) : PagingSource<Int, MyMusicBeanBase>() {

    @AssistedFactory
    interface Factory {
        fun create(maxLimit: Int): MinePlayHistoryPagingSource
    }

    override fun getRefreshKey(state: PagingState<Int, MyMusicBeanBase>): Int? = null

    /**
     * Request failures are logged and treated as empty, so one failed request still lets the
     * other's items appear.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MyMusicBeanBase> {
        val allRecentData = mutableListOf<MyMusicBeanBase>()
        
        return try {
            // The two async blocks run concurrently inside this scope, and withContext returns
            // only after both are awaited.
            withContext(Dispatchers.Main) {
                val loadSongDeferred = async {
                    try {
                        legoApi.getRecordList(10, 1, 10)
                    } catch (e: Exception) {
                        DynaLog.e("我的页面获取单曲播放记录失败", e)
                        null
                    }
                }
                val loadAlbumDeferred = async {
                    try {
                        legoApi.getRecordList(12, 1, 10)
                    } catch (e: Exception) {
                        DynaLog.e("我的页面获取有声栏目播放记录失败", e)
                        null
                    }
                }

                // Type 10 items are added before type 12 items, so take(maxLimit) drops albums
                // first. For example, with maxLimit 6 and ten type-10 items, only type-10 items
                // remain.
                loadSongDeferred.await()?.let { res ->
                    if (res.isSuccess()) {
                        allRecentData.addAll(res.data.items)
                        PlayHistoryHelper.updateHistoryCount(10, res.data.total)
                    }
                }
                loadAlbumDeferred.await()?.let { res ->
                    if (res.isSuccess()) {
                        allRecentData.addAll(res.data.items)
                        PlayHistoryHelper.updateHistoryCount(12, res.data.total)
                    }
                }
            }
            
            // 统一预加载图片
            allRecentData.forEach { data ->
                data.pic?.let { it.preloadImage() }
            }
            
            // Images are preloaded for every item, including those that take then drops.
            LoadResult.Page(
                data = allRecentData.take(maxLimit),
                prevKey = null,
                nextKey = null
            )
        } catch (e: Exception) {
            // The outer catch is reached only by exceptions outside the two request blocks.
            LoadResult.Error(e)
        }
    }
}
