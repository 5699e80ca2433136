/*
 * Loads recommended records page by page for Paging 3. It asks the search recommend API for
 * numbered pages starting at 1 and turns each reply into a page or an error. Page keys are plain
 * page numbers, and an empty reply ends paging. Failures past the first page also show a toast.
 */
package com.solnodex.symphony.search.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import dagger.hilt.android.EntryPointAccessors
import splitties.init.appCtx

class SearchRecommendPagingSource : PagingSource<Int, RecordEntity>() {

    /**
     * Resolved through the Hilt entry point on the application context when the source is
     * constructed.
     */
    private val communityApi: SearchRecommendApi =
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).searchRecommendApi

    /**
     * Returning null makes every refresh start over with a null key, which load turns into page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, RecordEntity>): Int? {
        return null
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecordEntity> {
        val page = params.key ?: 1
        return try {
            val response = communityApi.getRecordRecommend(
                pageNo = page,
                pageSize = params.loadSize
            )
            if (response.isSuccess()) {
                val data = response.data as ListEntity<RecordEntity>
                val record = data.items ?: emptyList()
                // An empty list is taken as the end: if page 3 returns no items, nextKey is null
                // and page 4 is never requested.
                val next = if (record.isNotEmpty()) page + 1 else null
                LoadResult.Page(record, params.key, next)
            } else {
                // If the first page fails, only the Error result is returned and no toast is
                // shown.
                if (page != 1) {
                        DynaToast.show(appCtx.getString(R.string.data_error))
                        }

                LoadResult.Error(Exception(response.message))
            }
        } catch (e: Exception) {
            // The thrown case follows the same rule, so a page 1 failure is only logged and
            // returned as an Error.
            if (page != 1) {
                DynaToast.show(appCtx.getString(R.string.data_error))
                }
            DynaLog.e("SearchRecommendPagingSource: 加载失败")
            LoadResult.Error(e)
        }
    }
}
