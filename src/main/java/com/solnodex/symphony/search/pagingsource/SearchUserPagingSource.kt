/*
 * Loads users matching the last search keyword page by page for Paging 3, using page numbers
 * starting at 1 as keys. Each returned user is stamped with the keyword that found it before the
 * page reaches the pager. An empty page ends paging. Failures become LoadResult.Error, with a
 * toast only past the first page.
 */
package com.solnodex.symphony.search.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.DynaCommunityApi
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.SearchUser
import com.solnodex.symphony.search.viewmodel.SearchUserListViewModel
import dagger.hilt.android.EntryPointAccessors
import splitties.init.appCtx

class SearchUserPagingSource(
    private val searchParams: SearchUserListViewModel.SearchParams
) : PagingSource<Int, SearchUser>() {

    private val communityApi: DynaCommunityApi =
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).communityApi

    /**
     * Null means a refresh always restarts from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, SearchUser>): Int? {
        return null
    }
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, SearchUser> {
        val page = params.key ?: 1
        return try {
            // A null keyword is sent as an empty string.
            val response = communityApi.searchUsers(
                searchParams.lastSearchKeyword?: "",
                pageNo = page,
                pageSize = params.loadSize
            )
            if (response.isSuccess()) {
                val data = response.data as ListEntity<SearchUser>
                val record = data.items ?: emptyList()
                //记录每个用户所对应的搜索关键字
                for (u in record){
                    // lastSearchKeyword is stored as is, so searchKey stays null when the keyword
                    // is null even though the request sent an empty string.
                    u.searchKey = searchParams.lastSearchKeyword
                }
                // An empty result ends paging: if page 2 returns no users, nextKey is null.
                val next = if (record.isNotEmpty()) page + 1 else null
                LoadResult.Page(record, params.key, next)
            } else {
                if (page != 1) {
                        DynaToast.show(appCtx.getString(R.string.data_error))
                        }

                LoadResult.Error(Exception(response.message))
            }
        } catch (e: Exception) {
            // Same rule as the non-success branch: a page 1 failure is only logged and returned as
            // an Error.
            if (page != 1) {
                DynaToast.show(appCtx.getString(R.string.data_error))
                }
            DynaLog.e("SearchUserPagingSource: 加载失败")
            LoadResult.Error(e)
        }
    }
}
