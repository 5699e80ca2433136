/*
 * Declares the HTTP endpoints for recommendation feeds, a user's published and liked notes, record
 * search and suggestions, cover-image search, and push-message registration and feedback. Retrofit
 * generates the implementation from the annotations, and each suspend call returns the decoded
 * body inside a DynaResponse. The calls share no state and need no set order. Paging comes in two
 * styles: cursor paging, which passes the last seen id as lastId, and numbered paging, which uses
 * pageNo.
 */
package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.ComprehensiveSearchResponse
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.ImageSearchResponse
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.KnowledgeSearchRequest
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.PersonRecordItemEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterMenu
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.SearchRecordsListResponse
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.SearchSuggestionResponse
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Every path starts with "/", so Retrofit resolves it against the host of the base URL and drops
 * any path segment the base URL carries.
 */
interface SearchRecommendApi {

    /**
     * topicId and resIds default to null, and Retrofit leaves null query values out of the URL, so
     * a call without them sends only lastId, noteId and pageSize.
     */
    @GET("/dyna-intell/rec/feed-note")
    suspend fun noteFeed(
        @Query("lastId") lastId: String,
        @Query("noteId") noteId: String,
        @Query("pageSize") pageSize: Int,
        @Query("topicId") topicId: String? = null,
        @Query("resIds")  resIds: String? = null,
    ): DynaResponse<ListEntity<NoteDetailsEntity>>

    @GET("/dyna-intell/rec/feed-post")
    suspend fun getRecommendFeedPost(
        @Query("lastId") lastId: String,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<CardListDetail>>

    @GET("/dyna-intell/rec/playlist/relevant")
    suspend fun getRecommendAlbum(
        @Query("echoId") echoId: Long,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<EpisodesAlbumInfoModel>>

    /**
     * Takes the same parameters and returns the same type as getRecommendAlbum; only the path
     * differs, so the two are interchangeable at the call site.
     */
    @GET("/dyna-intell/rec/audio-column/relevant")
    suspend fun getRecommendBlog(
                            @Query("echoId")    echoId:    Long,
                            @Query("pageNo")    pageNo:    Int,
                            @Query("pageSize")  pageSize:  Int,
    ):DynaResponse<ListEntity<EpisodesAlbumInfoModel>>

    @GET("/dyna-sphere/note/publish-list")
    suspend fun notePublishList(
        @Query("clientUid") clientUid: String,
        @Query("lastId") lastId: String,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<NoteDetailsEntity>>

    @GET("/dyna-sphere/note/like-list")
    suspend fun noteLikeList(
        @Query("lastId") lastId: String,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<NoteDetailsEntity>>

    /**
     * When pageSize is left null, the query string carries only keywords, and the page size is
     * left to the server.
     */
    @GET("/dyna-intell/soso/melodex-release/suggest")
    suspend fun searchSuggestions(
        @Query("keywords") keywords: String,
        @Query("pageSize") pageSize: Int? = null
    ): DynaResponse<SearchSuggestionResponse>

    @POST("/dyna-intell/soso/melodex-release/keyword/bar")
    suspend fun getSearchBarInfo(
        @Body body: KnowledgeSearchRequest
    ): DynaResponse<RecordFilterMenu>

    /**
     * Shares its URL and request body with knowledgeReleaseBarcodeSearch; the two differ only in
     * the type the response JSON is decoded into.
     */
    @POST("/dyna-intell/soso/melodex-release/keyword/v2")
    suspend fun knowledgeReleaseSearch(
        @Body body: KnowledgeSearchRequest,
        @Query("pageNo") pageNo: Int,    // 查询参数 - 分页页数
        @Query("pageSize") pageSize: Int // 查询参数 - 每页大小

    ): DynaResponse<SearchRecordsListResponse>

    /**
     * Decodes the same endpoint's reply as a plain ListEntity of RecordEntity rather than
     * SearchRecordsListResponse, so the caller picks the shape by choosing the method.
     */
    @POST("/dyna-intell/soso/melodex-release/keyword/v2")
    suspend fun knowledgeReleaseBarcodeSearch(
        @Body body: KnowledgeSearchRequest,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int // 查询参数 - 每页大小

    ): DynaResponse<ListEntity<RecordEntity>>

    /**
     * The nullable isDisplayBar, entityType and sort are dropped from the URL when null, while the
     * non-null keywords and filters are always sent.
     */
    @GET("/dyna-melodex/gallery/favourite-melodex/list-releases")
    suspend fun userSearch(
        @Query("keywords") keywords: String,
        @Query("pageNo") pageNo: Int,    // 查询参数 - 分页页数
        @Query("pageSize") pageSize: Int, // 查询参数 - 每页大小
        @Query("isDisplayBar") isDisplayBar: Int?,
        @Query("entityType") entityType: Int?, // 查询参数 - 实体类型
        @Query("sort") sort: Int?,   // 查询参数 - 排序
        @Query("filters") filters: String //过滤条件
    ): DynaResponse<SearchRecordsListResponse>


    /**
     * All three parameters are non-null, so keywords, barcode and catno always appear in the query
     * string.
     */
    @GET("/dyna-intell/soso/melodex-comprehensive/keyword")
    suspend fun comprehensiveSearch(
        @Query("keywords") keywords: String,
        @Query("barcode") barcode: String,
        @Query("catno") catno: String
    ): DynaResponse<ComprehensiveSearchResponse>

    @Multipart
    @POST("/dyna-intell/soso/melodex-release/image")
    suspend fun uploadCoverImage(
        @Part image: MultipartBody.Part
    ): DynaResponse<ImageSearchResponse>

    @GET("/dyna-intell/rec/melodex-record")
    suspend fun getVinylFeed(
        @Query("lastId") lastId: String,
        @Query("pageSize") pageSize: Int,
        @Query("genreIds") genreIds: String,
        @Query("resIds") resIds: String
    ): DynaResponse<ListEntity<PersonRecordItemEntity>>

    /**
     * regId goes in the query string, not the request body, and the untyped Any payload leaves the
     * caller to check only the wrapper.
     */
    @POST("/dyna-sphere/message/push-registry")
    suspend fun pushRegistry(
        @Query("regId") regId: String
    ): DynaResponse<Any>

    @POST("/dyna-sphere/message/push-alias-delete")
    suspend fun pushAliasDelete(): DynaResponse<Any>

    /**
     * contentType defaults to 24 and is non-null, so a call that omits it still sends
     * contentType=24.
     */
    @GET("/dyna-lego/operation/resource-container/record-recommend")
    suspend fun getRecordRecommend(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
        @Query("contentType") contentType: Int =24,
    ): DynaResponse<ListEntity<RecordEntity>>

    /**
     * All three values travel as query parameters of the POST, and none may be null.
     */
    @POST("/dyna-sphere/message/feedback")
    suspend fun messageFeedback(
        @Query("status") status: Int,
        @Query("isAll") isAll: Int,
        @Query("traceId") traceId: String
    ): DynaResponse<Any>

}
