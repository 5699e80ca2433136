/*
 * Loads one page of records for a group, keyed by a 1-based page number, and on page one of the
 * "-1" group also fetches favourite statistics at the same time. Both calls run inside a
 * coroutineScope, so an exception from either one ends the load and is caught below. On success it
 * reports the loaded page number and any statistics through the two callbacks, each tagged with
 * queryVersion so the owner can ignore callbacks from an older query.
 */
package com.solnodex.symphony.knowledge.records.collection

import androidx.paging.PagingSource
import androidx.paging.PagingState

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFavouriteStatistics

import dagger.hilt.android.EntryPointAccessors

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import splitties.init.appCtx

/**
 * 唱片集合
 *
 * groupId: 文件夹ID
 * filters: 从外部带进来的过滤条件参数
 *
 * groupId 为 "-1" 时表示全部分组，首页会同时加载收藏统计
 * */
internal class RecordsCollectionListPagingSource(
    private val groupId: String?,
    private val sortId: Int?,
    private val filters: String?,
    private val queryVersion: Long,
    private val pageSizeCallback: (Long, Int) -> Unit,
    private val statisticCallback: (Long, RecordFavouriteStatistics) -> Unit,
) : PagingSource<Int, RecordEntity>() {

    /**
     * True only for the literal "-1"; a null or any other id gives false.
     */
    private fun isAllGroup(): Boolean =
        groupId == "-1"

    private val legoApi =
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).legoApi

    /**
     * With no refresh key, a refresh loads with a null key, which load maps to page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, RecordEntity>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, RecordEntity> {
        return try {
            // A null key only comes with the first load or a refresh, and it means page 1.
            val position = params.key ?: 1
            coroutineScope {
                val listDeferred = async {
                    legoApi.getRecordsCollectionList(
                        groupId.orEmpty(), sortId, filters.orEmpty(), 0, position, params.loadSize
                    )
                }
                // Statistics are fetched only for page 1 of the "-1" group; for example, page 2 of
                // "-1" sends only the list request.
                val statsDeferred = if (position == 1 && isAllGroup()) {
                    async { legoApi.getRecordFavouriteStatistics() }
                } else null

                val res = listDeferred.await()
                val pageOneStatisticsRes = statsDeferred?.await()
                // A failed statistics response turns the whole page into an error even when the
                // list succeeded; statistics that were never requested (null) do not block the
                // page.
                if (res.isSuccess() && (pageOneStatisticsRes == null || pageOneStatisticsRes.isSuccess())) {
                    // Paging stops at the first empty page: page 3 with items gives next key 4,
                    // and an empty page gives null, so nothing more is loaded.
                    val nextPageNumber = if (res.data?.items.orEmpty().isNotEmpty()) position + 1 else null

                    if (position == 1 && isAllGroup() && pageOneStatisticsRes != null && pageOneStatisticsRes.isSuccess())
                        pageOneStatisticsRes.data?.let { statisticCallback(queryVersion, it) }
                    // Runs for empty pages too, so the owner always learns the last page number
                    // requested.
                    pageSizeCallback(queryVersion, position)
                    // Page 1 has no previous key; page 3 gets 2.
                    LoadResult.Page(res.data?.items.orEmpty(), if (position > 1) position - 1 else null, nextPageNumber)
                } else {
                    LoadResult.Error(Exception(res.message))
                }
            }
        } catch (e: Exception) {
            // Any exception from either request is logged and turned into an error result for
            // Paging.
            DynaLog.e("RecordsCollectionListPagingSource 加载失败", e)
            LoadResult.Error(e)
        }
    }
}
