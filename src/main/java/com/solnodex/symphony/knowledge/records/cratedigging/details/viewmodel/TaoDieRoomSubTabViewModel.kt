/*
 * Pages record boxes for one genre tab. BasePagingViewModel calls loadPage, which requests that
 * page of the tabId's genre list and fails on an unsuccessful response. It reports more pages for
 * as long as each page comes back full. Only the first load is delayed by 200 ms, and isFirst
 * tracks whether that has happened.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details.viewmodel

import com.solnodex.infra.log.DynaLog
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.data.PagingResult
import com.solnodex.symphony.widget.compose.paging.viewmodel.BasePagingViewModel

import dagger.hilt.android.EntryPointAccessors

import kotlinx.coroutines.delay

import splitties.init.appCtx

/**
 * SubTab ViewModel
 */
class TaoDieRoomSubTabViewModel(
    private val tabId: String,
    config: ComposePagingConfig = ComposePagingConfig(),
    autoLoad: Boolean = true,
) : BasePagingViewModel<RecordBoxEntity>(null, config, autoLoad) {

    private val legoApi =
        EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).legoApi

    private var isFirst: Boolean = true

    var count: Int = 0

    override suspend fun loadPage(page: Int, pageSize: Int): PagingResult<RecordBoxEntity> {

        return try {
            // 首次加载时延迟
            if (isFirst) {
                // Runs once, because isFirst is cleared right after, even if the request below
                // fails.
                delay(200)
            }
            isFirst = false

            val result = legoApi.getRecordBoxGenreList(tabId, pageNo = page, pageSize = pageSize)
            if (!result.isSuccess()) {
                throw createPagingBusinessException(result.message)
            }

            val items = result.data!!.items.orEmpty()
            // With pageSize 20, a page of 20 items keeps paging going and any shorter page ends
            // it.
            val hasMore = items.size == pageSize

            count = 0

            PagingResult(items, hasMore)

        } catch (e: Exception) {
            // The error is logged and rethrown so the base class still receives the failure.
            DynaLog.e("TaoDieRoomSubTabViewModel 接口报错", e)
            throw e
        }
    }

}
