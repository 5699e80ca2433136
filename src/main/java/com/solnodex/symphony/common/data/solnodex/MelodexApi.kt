package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.items.card.WantResultInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionPageInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionRecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.DiscogsImportStatusInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.OauthUrlInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PreviewAudioResponse
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordsListResponseInfo
import unnamed.Field
import unnamed.Get
import unnamed.Post

interface MelodexApi {
    /**
     * One endpoint serves both directions, and isAddWant selects which one.
     */
    @Post("/dyna-melodex/gallery/want-list/fast-add-want")
    suspend fun toggleWantList(
        @Field("entityId") entityId: String,
        @Field("isAddWant") isAddWant: Boolean
    ): DynaResponse<WantResultInfo>

    @Get("/dyna-melodex/discography/award/collect-summary")
    suspend fun awardCollectSummary(
        @Field("entityId") entityId: String,
        @Field("pageNo") pageNo: Int,
        @Field("pageSize") pageSize: Int
    ): DynaResponse<CollectionPageInfo>

    /**
     * Same path as getWantPageList, but it sends no filters and parses the reply as ListEntity of
     * CollectionRecordEntity.
     */
    @Get("/dyna-melodex/gallery/want-list")
    suspend fun getWantList(
        @Field("uid") uid :String,
        @Field("pageNo") pageNo: Int,
        @Field("pageSize") pageSize: Int
    ):DynaResponse<ListEntity<CollectionRecordEntity>>

    /**
     * Filters default to null so callers pass only those they use. pageNo and pageSize have no
     * default and must always be given.
     */
    @Get("/dyna-melodex/gallery/want-list")
    suspend fun getWantPageList(
        @Field("uid") uid :String,
        @Field("sort") sort :Int? =null,
        @Field("isDisplayBar") isDisplayBar :Int? = null,
        @Field("onSale") onSale: Int?=null,
        @Field("pageNo") pageNo: Int,
        @Field("pageSize") pageSize: Int
    ):DynaResponse<RecordsListResponseInfo>

    @Get("/dyna-melodex/discography/release/preview-track-list")
    suspend fun getPreviewTrackList(
        @Field("releaseId") releaseId: Long
    ): DynaResponse<PreviewAudioResponse>

    // Discogs 相关
    @Get("/dyna-melodex/discography/discogs/oauth-url")
    suspend fun getOauthUrl(): DynaResponse<OauthUrlInfo>

    // Discogs 相关
    @Get("/dyna-melodex/discography/discogs/record-import-status")
    suspend fun getDiscogsImportStatus(): DynaResponse<DiscogsImportStatusInfo>
}
