/*
 * Declares the Retrofit calls for the melodex service: toggling a want-list entry, award
 * collection summaries, paged want lists, preview tracks for a release, and the Discogs OAuth URL
 * and import status. Every argument is a URL query value and every reply is wrapped in
 * DynaResponse. The two want-list reads share one path and differ in what they accept and parse:
 * getWantList requires uid and returns a ListEntity of CollectionRecordEntity, while
 * getWantPageList allows a null uid, adds optional filters and returns RecordsListResponseInfo.
 */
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
import retrofit2.http.Query
import retrofit2.http.GET
import retrofit2.http.POST

interface MelodexApi {
    /**
     * One path serves both directions; the Boolean goes out as the text true or false in the
     * isAddWant query.
     */
    @POST("/dyna-melodex/gallery/want-list/fast-add-want")
    suspend fun toggleWantList(
        @Query("entityId") entityId: String,
        @Query("isAddWant") isAddWant: Boolean
    ): DynaResponse<WantResultInfo>

    @GET("/dyna-melodex/discography/award/collect-summary")
    suspend fun awardCollectSummary(
        @Query("entityId") entityId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<CollectionPageInfo>

    @GET("/dyna-melodex/gallery/want-list")
    suspend fun getWantList(
        @Query("uid") uid :String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ):DynaResponse<ListEntity<CollectionRecordEntity>>

    /**
     * Retrofit drops any null uid, sort, isDisplayBar or onSale from the query, so a call given
     * only pageNo and pageSize sends just those two values.
     */
    @GET("/dyna-melodex/gallery/want-list")
    suspend fun getWantPageList(
        @Query("uid") uid :String?,
        @Query("sort") sort :Int? =null,
        @Query("isDisplayBar") isDisplayBar :Int? = null,
        @Query("onSale") onSale: Int?=null,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ):DynaResponse<RecordsListResponseInfo>

    @GET("/dyna-melodex/discography/release/preview-track-list")
    suspend fun getPreviewTrackList(
        @Query("releaseId") releaseId: Long
    ): DynaResponse<PreviewAudioResponse>

    // Discogs 相关
    @GET("/dyna-melodex/discography/discogs/oauth-url")
    suspend fun getOauthUrl(): DynaResponse<OauthUrlInfo>

    // Discogs 相关
    @GET("/dyna-melodex/discography/discogs/record-import-status")
    suspend fun getDiscogsImportStatus(): DynaResponse<DiscogsImportStatusInfo>
}
