/*
 * Loads record search results page by page for Paging 3. The SearchParams it was built with decide
 * between a favorite user search and a knowledge release search. Each successful reply goes to
 * pageLoadedCallback with the params' queryVersion before the page is returned, so the caller sees
 * the whole response and not only the items. Image searches stop paging once the item limit is
 * reached, and other searches stop at the first empty page. Errors become LoadResult.Error, with a
 * toast only past page 1, and coroutine cancellation is rethrown.
 */
package com.solnodex.symphony.search.pagingsource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.toast.DynaToast
import com.solnodex.symphony.R
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.SearchRecommendApi
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.KnowledgeSearchRequest
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.SearchRecordsListResponse
import com.solnodex.symphony.search.viewmodel.SearchRecordListViewModel
import dagger.hilt.android.EntryPointAccessors
import splitties.init.appCtx
import kotlin.coroutines.cancellation.CancellationException

class SearchRecordPagingSource(
    private val searchParams: SearchRecordListViewModel.SearchParams,
    private val pageLoadedCallback: (version: Long, pageNumber: Int, data: SearchRecordsListResponse) -> Unit
) : PagingSource<Int, RecordEntity>() {

    private val searchRecommendApi: SearchRecommendApi =
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).searchRecommendApi

    // 以图搜图最大返回数
    private val maxItemsForImageSearch = 60

    /**
     * A null refresh key means every refresh reloads from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, RecordEntity>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecordEntity> {
        val pageNumber = params.key ?: 1
        try {
            // isFavorite selects the user search endpoint, where a missing keyword or filters
            // value is sent as an empty string instead of null.
            val response = if (searchParams.isFavorite) {
                searchRecommendApi.userSearch(
                    keywords = searchParams.searchKeyword ?: "",
                    pageNo = pageNumber,
                    pageSize = params.loadSize,
                    isDisplayBar = 0,
                    entityType = searchParams.entityType,
                    sort = searchParams.sortCode,
                    filters = searchParams.filters ?: ""
                )
            } else {
                // 是图片搜索时，以query id为准，其他字段都置空
                val isImageSearch = !searchParams.imageQueryId.isNullOrEmpty()

                // For an image search, keywords, barcode and catno are sent as null, but sort,
                // filters and entityType are still sent. For a text search, null text fields
                // become empty strings.
                searchRecommendApi.knowledgeReleaseSearch(
                    body = KnowledgeSearchRequest(
                        keywords = if (isImageSearch) null else (searchParams.searchKeyword ?: ""),
                        barcode = if (isImageSearch) null else (searchParams.barcode ?: ""),
                        catno = if (isImageSearch) null else (searchParams.catno ?: ""),
                        sort = searchParams.sortCode,
                        filters = searchParams.filters,
                        entityType = searchParams.entityType,
                        imageQueryId = searchParams.imageQueryId
                    ),
                    pageNo = pageNumber,
                    pageSize = params.loadSize
                )
            }

            if (response.isSuccess()) {
                val data = response.data as SearchRecordsListResponse
                val items = data.items ?: emptyList()

                val isImageSearch = !searchParams.imageQueryId.isNullOrEmpty()
                // This count assumes every earlier page held loadSize items. With loadSize 20,
                // page 3 returning 20 items gives 40 + 20 = 60, which reaches the limit and ends
                // an image search.
                val loadedCount = (pageNumber - 1) * params.loadSize + items.size
                // 下一页的条件：1.数据可取 且 2.不是图片搜索 或 是图片搜索但已加载数量小于最大阈值
                val nextKey = if (items.isNotEmpty() && !(isImageSearch && loadedCount >= maxItemsForImageSearch)) {
                    pageNumber + 1
                } else {
                    null // null 代表没有下一页了
                }
                // Called only on success, after nextKey is worked out and before the page is
                // returned.
                pageLoadedCallback(searchParams.queryVersion, pageNumber, data)
                return LoadResult.Page(items, params.key, nextKey)
            } else {
                // A page 1 failure gets no toast and is reported only through the Error result.
                if (pageNumber != 1) {
                DynaToast.show(appCtx.getString(R.string.data_error))
                }
                return LoadResult.Error(Exception(response.message))
            }
        } catch (e: Exception) {
            // Rethrowing keeps a cancelled load from being reported as an error page.
            if (e is CancellationException) throw e
            if (pageNumber != 1) {
                DynaToast.show(appCtx.getString(R.string.data_error))
                }
            DynaLog.e("SearchRecordPagingSource: 加载失败")
            return LoadResult.Error(e)
        }
    }
}
