/*
 * Pages record boxes for one sub-tab, where the tab type picks one of three list endpoints.
 * BasePagingViewModel drives loading by calling loadPage with a page number and size. One endpoint
 * returns CollectRecordBoxList, so its response is rebuilt into the ListEntity<RecordBoxEntity>
 * shape the other two return. After that, every tab goes through the same success check and paging
 * logic.
 */
package com.solnodex.symphony.knowledge.records.cratedigging.details.viewmodel

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.default
import com.solnodex.symphony.common.data.DynaApiEntrypoint
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxList
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.DynaAuthor
import com.solnodex.symphony.knowledge.records.cratedigging.details.MySubTabType
import com.solnodex.symphony.widget.compose.paging.config.ComposePagingConfig
import com.solnodex.symphony.widget.compose.paging.data.PagingResult
import com.solnodex.symphony.widget.compose.paging.viewmodel.BasePagingViewModel

import dagger.hilt.android.EntryPointAccessors

import javax.inject.Inject

import kotlinx.coroutines.delay

import splitties.init.appCtx

class MySubTabViewModel @Inject constructor(
    private val tabType: MySubTabType,
    config: ComposePagingConfig = ComposePagingConfig(),
    autoLoad: Boolean = true,
) : BasePagingViewModel<RecordBoxEntity>(null, config, autoLoad) {

    /**
     * The API comes from the Hilt entry point on the application context when the view model is
     * built, not through the constructor.
     */
    private val legoApi = EntryPointAccessors.fromApplication(appCtx, DynaApiEntrypoint::class.java).legoApi

    private var isFirst: Boolean = true

    var count: Int = 0

    /**
     * Keeps only the total and the mapped items; a null items list stays null here and becomes
     * empty in loadPage via orEmpty.
     */
    private fun toListEntity(source: CollectRecordBoxList): ListEntity<RecordBoxEntity> {
        return ListEntity(
            source.total.default(),
            null,
            source.items?.map { toRecordBox(it) },
            false,
            null,
        )
    }

    private fun toListEntityResponse(response: DynaResponse<CollectRecordBoxList>): DynaResponse<ListEntity<RecordBoxEntity>> {
        // Missing data still yields a non-null ListEntity with total 0 and no items, and the
        // original code and message are carried over for the success check in loadPage.
        return DynaResponse(response.code, response.data?.let { toListEntity(it) } ?: ListEntity(0, null, null, false, null), response.message)
    }

    /**
     * Fills only id, title, covers, author and action; every other field is null. Each entry in
     * coverList becomes its own RecordEntity holding just that cover.
     */
    private fun toRecordBox(item: CollectRecordBoxItem): RecordBoxEntity {
        return RecordBoxEntity(
            entityId = item.entityId,
            groupId = null,
            properTitle = item.title,
            description = null,
            recordSummary = item.coverList?.map { RecordEntity(cover = it) },
            availableStatus = null,
            checkStatus = null,
            viewCount = null,
            creator = DynaAuthor(name = item.authorNickname, pic = item.authorAvatar),
            validRecordCount = null,
            onlineRecordTotal = null,
            contentType = null,
            collectCount = null,
            totalLike = null,
            shareCount = null,
            recordBoxStatus = null,
            createTime = null,
            lastUpdateTime = null,
            action = item.action,
            isFavourite = null,
            likeStatus = null,
            canShare = null,
            shareUrl = null,
        )
    }

    override suspend fun loadPage(page: Int, pageSize: Int): PagingResult<RecordBoxEntity> {
        return try {
            // 首次加载时延迟
            if (isFirst) {
                // Only the first call waits 200 ms, and isFirst is cleared even if the request
                // below fails.
                delay(200)
            }
            isFirst = false

            val response: DynaResponse<ListEntity<RecordBoxEntity>>
            // LIKED converts the collect-list response, while the other tab types already return
            // ListEntity<RecordBoxEntity> and are used as is.
            when (tabType) {
                MySubTabType.LIKED -> response = legoApi.getRecordBoxCollectList(pageNo = page, pageSize = pageSize)
                    .run { toListEntityResponse(this) }
                MySubTabType.COLLECTED -> {
                    response = legoApi.getMineLikedRecordBoxList(pageNo = page, pageSize = pageSize)
                }
                else -> {
                    response = legoApi.getMineRecordBoxList("", pageNo = page, pageSize = pageSize)
                }
            }
            if (!response.isSuccess()) {
                throw createPagingBusinessException(response.message)
            }

            val items = response.data!!.items.orEmpty()
            // A full page means more may follow: with pageSize 20, 20 items give hasMore true and
            // 13 give false. If the last page is exactly full, the next request returns 0 items
            // and ends paging.
            val hasMore = items.size == pageSize

            count = 0

            PagingResult(items, hasMore)
        } catch (e: Exception) {
            // Every failure, including the business exception and a missing data body, is logged
            // and rethrown so the base class still receives it.
            DynaLog.e("MySubTabViewModel 列表接口报错", e)
            throw e
        }
    }

}
