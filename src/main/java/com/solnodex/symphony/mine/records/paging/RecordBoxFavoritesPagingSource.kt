/*
 * Pages the record box favorites list from the network, wrapping each item in CheckableData with
 * page keys starting at 1. Loading page 1 also pushes the response message and total to
 * CollectionsHelper, so the stored favorites count is refreshed on every initial load or refresh.
 */
package com.solnodex.symphony.mine.records.paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.common.data.solnodex.LegoApiService
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxItem
import com.solnodex.symphony.mine.records.entity.CheckableData
import com.solnodex.symphony.mine.records.helper.CollectionsHelper
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

class RecordBoxFavoritesPagingSource @AssistedInject constructor(
    private val legoApi: LegoApiService
) : PagingSource<Int, CheckableData<CollectRecordBoxItem>>() {

    @AssistedFactory
    interface Factory {
        fun create(): RecordBoxFavoritesPagingSource
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CheckableData<CollectRecordBoxItem>> {
        return try {
            val currentPage = params.key ?: 1
            // The requested page size follows Paging's loadSize for this call.
            val response = legoApi.getRecordBoxCollectList(currentPage, params.loadSize)
            DynaLog.d("response=$response")
            if (response.isSuccess()) {
                // Only the first page updates the stored count; later pages leave it unchanged.
                if (currentPage == 1) {
                    // 更新和保存唱片盒收藏数量
                    CollectionsHelper.updateRecordBoxOffline(response.data?.message, response.data?.total.default())
                }
                // A null data or items field yields an empty page, which also ends paging through
                // a null nextKey.
                val data = response.data?.items?.let { items ->
                    items.map { CheckableData(it) }
                } ?: emptyList()
                val newNextKey = if (data.isNotEmpty()) currentPage + 1 else null

                LoadResult.Page(
                    data = data,
                    prevKey = if (currentPage > 1) currentPage - 1 else null,
                    nextKey = newNextKey,
                )
            } else {
                // Failed responses and thrown exceptions both end as LoadResult.Error; only
                // exceptions are logged.
                LoadResult.Error(Exception(response.message))
            }
        } catch (e: Exception) {
            DynaLog.e("RecordBoxFavoritesPagingSource接口报错", e)
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, CheckableData<CollectRecordBoxItem>>): Int? {
        // Returning null makes every refresh reload from page 1.
        return null
    }
}
