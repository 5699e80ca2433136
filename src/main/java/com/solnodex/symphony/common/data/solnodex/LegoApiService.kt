/*
 * Declares a Retrofit service in which each method maps one HTTP request (its path, query or JSON
 * body) onto a typed response. It covers playback URLs and play reporting, catalogue and card
 * lookups, listening history and favourites, record boxes, record-wall stickers, timelines and
 * posts. Several lookups come in two forms that share a path: a suspend function that returns the
 * decoded DynaResponse, and an Rx variant that wraps the same payload in Observable. The service
 * holds no state, so its calls need no order. Every path starts with a slash, so it resolves
 * against the host of the Retrofit base URL.
 */
package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.base.EpisodesBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.AlbumGroupBean
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardListDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TabInfo
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelineAroundResp
import com.solnodex.symphony.common.data.solnodex.bean.items.card.TimelinePageResp
import com.solnodex.symphony.common.data.solnodex.bean.items.detail.SongAlbumListBeanDetail
import com.solnodex.symphony.common.data.solnodex.bean.items.model.ClassificationAlbumGroupInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.model.EpisodesAlbumInfoModel
import com.solnodex.symphony.common.data.solnodex.bean.items.model.RadioAlbumInfoModelModel
import com.solnodex.symphony.common.data.solnodex.bean.items.playable.EpisodesPlayable
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.AddCollectRecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.BehaviorEventPostBody
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxClean
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxCount
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectRecordBoxList
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionOverviewInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionPageInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.CollectionRecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxLike
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxReleasePageData
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxTab
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxUpdateEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordBoxUpdateResult
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFavouriteStatistics
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordFilterMenu
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallSticker
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerGiftPanel
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerGiftRequest
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerGiftResult
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerSenderItem
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerSummary
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallStickerSummaryEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordWallUpdateEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordsCollectionResponseEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RecordsListResponseInfo
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.RemoveCollectRecordBoxEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.UserCollectionListEntity
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.MusicPlayRecordFullUpdateRequest
import com.solnodex.symphony.common.data.solnodex.bean.music.bean.SongUrlResponse
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MusicDataBean
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicCountBean
import com.solnodex.symphony.common.data.solnodex.bean.my.bean.MyMusicMultiDeleteBody
import com.solnodex.symphony.common.data.solnodex.bean.post.PostLabel
import com.solnodex.symphony.common.data.solnodex.bean.setting.bean.MusicQualityResource
import com.solnodex.symphony.common.data.solnodex.bean.video.details.VideoDetailInfo
import com.solnodex.symphony.common.data.solnodex.bean.video.details.VideoPlayEntity
import com.google.gson.JsonElement

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import retrofit2.Response as ApiResponse
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * Retrofit reads these annotations at runtime. A new method needs exactly one HTTP-method
 * annotation and an annotation on every parameter, or Retrofit rejects it when it parses that
 * method.
 */
interface LegoApiService {

    /**
     * Sends several favourite items in one JSON body. The same body type also drives the
     * play-history batch delete and the favourite batch cancel, so changing its fields affects all
     * three endpoints.
     */
    @POST("/dyna-lego/record/favourite/multi/upload")
    suspend fun uploadMultiCollectionMusic(@Body items: MyMusicMultiDeleteBody): DynaResponse<Any>

    /**
     * Every value travels as a query parameter on a POST. The three nullable Int parameters are
     * left out of the URL when null, because Retrofit omits null query values. The result is the
     * raw Retrofit Response, so a non-2xx status arrives as a normal emission whose status the
     * subscriber must check; only transport failures reach onError.
     */
    @POST("/dyna-lego/record/play/event")
    fun recordPlayEvent(
        @Query("uid") uid: String,
        @Query("eventId") eventId: String,
        @Query("eventType") eventType: String,
        @Query("contentType") contentType: Int,
        @Query("echoId") echoId: Long,
        @Query("name") name: String,
        @Query("playDuration") playDuration: Long,
        @Query("playStartTime") playStartTime: Long,
        @Query("playEndTime") playEndTime: Long,
        @Query("referrer") referrer: String,
        @Query("musicSource") musicSource: Int?,
        @Query("assetId") assetId: String,
        @Query("copyrightId") copyrightId: Int?,
        @Query("toneId") toneId: Int?,
    ): Single<ApiResponse<JsonElement>>

    /**
     * Report previous episode play record.
     *
     * @param echoId Episode ID
     * @param contentType Episode type
     * @param playDuration Play duration
     * @param playTime Play time
     */
    @POST("/dyna-lego/record/play/upload")
    fun uploadPlayRecord(
        @Query("contentType") contentType: Int,
        @Query("echoId") echoId: Long,
        @Query("playDuration") playDuration: Long,
        @Query("playTime") playTime: Long
    ): Single<ApiResponse<JsonElement>>

    /**
     * toneId is nullable and cardId defaults to null, and Retrofit leaves either out when it is
     * null. For example, getSongUrl(42, 1, null) requests only echoId=42&contentType=1. The
     * default value helps only Kotlin callers, because Retrofit itself sees every parameter.
     */
    @GET("/dyna-lego/catalog/play/url")
    suspend fun getSongUrl(
        @Query("echoId") echoId: Long,
        @Query("contentType") contentType: Int,
        @Query("toneId") toneId: Int?,
        @Query("cardId") cardId: Int? = null,
    ): DynaResponse<SongUrlResponse>

    /**
     * Makes the same request as getSongUrl for RxJava callers. The Observable emits one decoded
     * DynaResponse. An HTTP error status surfaces through onError, unlike recordPlayEvent, which
     * wraps the raw Response.
     */
    @GET("/dyna-lego/catalog/play/url")
    fun getSongUrlRx(
        @Query("echoId") echoId: Long,
        @Query("contentType") contentType: Int,
        @Query("toneId") toneId: Int?,
        @Query("cardId") cardId: Int? = null,
    ): Observable<DynaResponse<SongUrlResponse>>

    /**
     * Pages through a playlist's episodes. pageNo and pageSize are forwarded unchanged, so their
     * base is whatever the server expects. The result type matches getBlogDetailList, so callers
     * can share parsing.
     */
    @GET("/dyna-lego/catalog/playlist/episodes")
    suspend fun getAlbumDetailList(
        @Query("echoId") echoId: Long,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>

    /**
     * Rx twin of getAlbumDetailList with an identical query; keep both in step when the endpoint
     * changes.
     */
    @GET("/dyna-lego/catalog/playlist/episodes")
    fun getAlbumDetailListRx(
        @Query("echoId") echoId: Long,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): Observable<DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>>

    /**
     * Takes the same parameters and returns the same response shape as the playlist call, but is
     * served from the audio-column path.
     */
    @GET("/dyna-lego/catalog/audio-column/episodes")
    suspend fun getBlogDetailList(
        @Query("echoId") echoId: Long,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>

    /**
     * Rx twin of getBlogDetailList.
     */
    @GET("/dyna-lego/catalog/audio-column/episodes")
    fun getBlogDetailListRx(
        @Query("echoId") echoId: Long,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): Observable<DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>>

    /**
     * API: 电台专辑列表页
     */
    @GET("/dyna-lego/operation/card/radio")
    suspend fun getRadioAlbum(
        @Query("cardId") cardId: Int,
        @Query("contentType") contentType: Int,
        @Query("echoId") echoId: Long,
    ): DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>

    /**
     * Rx twin of getRadioAlbum. All three query values are non-null, so none is ever omitted from
     * the URL.
     */
    @GET("/dyna-lego/operation/card/radio")
    fun getRadioAlbumRx(
        @Query("cardId") cardId: Int,
        @Query("contentType") contentType: Int,
        @Query("echoId") echoId: Long,
    ): Observable<DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>>

    /**
     * echoId is nullable; passing null removes it from the query, so only cardId and contentType
     * are sent.
     */
    @GET("/dyna-lego/operation/card/album-group")
    suspend fun getAlbumGroup(
        @Query("cardId") cardId: Int,
        @Query("echoId") echoId: Long?,
        @Query("contentType") contentType: Int,
    ): DynaResponse<AlbumGroupBean<EpisodesAlbumInfoModel>>

    /**
     * Rx twin of getAlbumGroup, with the same nullable echoId.
     */
    @GET("/dyna-lego/operation/card/album-group")
    fun getAlbumGroupRx(
        @Query("cardId") cardId: Int,
        @Query("echoId") echoId: Long?,
        @Query("contentType") contentType: Int,
    ): Observable<DynaResponse<AlbumGroupBean<EpisodesAlbumInfoModel>>>

    /**
     * Get episode detail
     */
    @GET("/dyna-lego/catalog/echo/detail")
    suspend fun getPlayableSongDetail(
        @Query("echoId") echoId: Long,
        @Query("contentType") contentType: Int,
    ): DynaResponse<EpisodesPlayable>

    /**
     * Rx counterpart of getPlayableSongDetail. getEchoDetail below uses the same path, parameters
     * and return type, so the three differ only in call style.
     */
    @GET("/dyna-lego/catalog/echo/detail")
    fun getPlayableSongDetailRx(
        @Query("echoId") echoId: Long,
        @Query("contentType") contentType: Int,
    ): Observable<DynaResponse<EpisodesPlayable>>

    /**
     * Get episode detail
     */
    @GET("/dyna-lego/catalog/echo/detail")
    suspend fun getEchoDetail(
        @Query("echoId") echoId: Long,
        @Query("contentType") contentType: Int,
    ): DynaResponse<EpisodesPlayable>

    /**
     * Get bottom banner info
     */
    @GET("/dyna-lego/operation/card")
    suspend fun getBannerInfo(@Query("cardId") cardId: Int): DynaResponse<CardDetail<Any>>

    /**
     * Get bottom song list info
     */
    @GET("/dyna-lego/operation/card")
    suspend fun getSongListCardInfo(@Query("cardId") cardId: Int): DynaResponse<CardDetail<EpisodesAlbumInfoModel>>

    /**
     * Get bottom album list info
     */
    @GET("/dyna-lego/operation/card")
    suspend fun getAlbumListCardInfo(@Query("cardId") cardId: Int): DynaResponse<CardDetail<EpisodesAlbumInfoModel>>

    /**
     * Get bottom classification list info
     */
    @GET("/dyna-lego/operation/card")
    suspend fun getClassificationCardInfo(@Query("cardId") cardId: Int): DynaResponse<CardDetail<ClassificationAlbumGroupInfoModel>>

    /**
     * Get bottom radio list info
     */
    @GET("/dyna-lego/operation/card")
    suspend fun getRadioCardInfo(@Query("cardId") cardId: Int): DynaResponse<CardDetail<RadioAlbumInfoModelModel>>

    /**
     * Get bottom radio list info
     */
    @GET("/dyna-lego/operation/card")
    suspend fun getAudioListCardInfo(@Query("cardId") cardId: Int): DynaResponse<CardDetail<RadioAlbumInfoModelModel>>

    /**
     * Get bottom random list info
     */
    @GET("/dyna-lego/operation/resource/rec-tracks")
    suspend fun getRandomMusicList(
        @Query("echoIds") echoIds: String,
        @Query("contentType") contentType: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>

    /**
     * Rx twin of getRandomMusicList. echoIds is a single string sent as one query value, so the
     * caller must join several ids before the call.
     */
    @GET("/dyna-lego/operation/resource/rec-tracks")
    fun getRandomMusicListRx(
        @Query("echoIds") echoIds: String,
        @Query("contentType") contentType: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): Observable<DynaResponse<SongAlbumListBeanDetail<EpisodesBean>>>

    /**
     * Fetches several cards in one request. cardIds is one pre-joined string, so its separator
     * format is fixed by the callers, not by this interface.
     */
    @GET("/dyna-lego/operation/card-multi")
    suspend fun getMultiCardInfo(
        @Query("cardIds") cardIds: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<CardListDetail>>

    /**
     * Rx twin of getMultiCardInfo.
     */
    @GET("/dyna-lego/operation/card-multi")
    fun getMultiCardInfoRx(
        @Query("cardIds") cardIds: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): Observable<DynaResponse<ListEntity<CardListDetail>>>

    /**
     * Takes no parameters. The declared ArrayList type makes Gson build a mutable list of quality
     * levels.
     */
    @GET("/dyna-lego/operation/tone/levels")
    suspend fun getMusicQualityList(): DynaResponse<ArrayList<MusicQualityResource>>

    /**
     * All three values are strings, so a numeric contentType must be converted by the caller. ids
     * is one joined string, like echoIds above.
     */
    @GET("/dyna-lego/operation/collection/overview-list")
    suspend fun getCollectionOverviewList(
        @Query("collectionId") collectionId: String,
        @Query("ids") ids: String,
        @Query("contentType") contentType: String,
    ): DynaResponse<List<CollectionOverviewInfo>>

    /**
     * Pages a collection addressed by entityId, whereas getCollectionOverviewList addresses one by
     * collectionId.
     */
    @GET("/dyna-lego/operation/collection/page")
    suspend fun getCollectionPage(
        @Query("entityId") entityId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<CollectionPageInfo>

    /**
     * Served under the dyna-sphere prefix rather than dyna-lego or dyna-melodex, yet through this
     * same service and base URL. baseDate and direction are plain strings, so their formats are a
     * contract with the server that this interface does not check.
     */
    @GET("/dyna-sphere/timeline/page")
    suspend fun getTimelinePage(
        @Query("baseDate") baseDate: String,
        @Query("direction") direction: String,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<TimelinePageResp>

    /**
     * Requests the timeline around baseDate, with neighborDays as the span. Unlike
     * getTimelinePage, it takes no paging parameters.
     */
    @GET("/dyna-sphere/timeline/around")
    suspend fun getTimelineAround(
        @Query("baseDate") baseDate: String,
        @Query("neighborDays") neighborDays: Int,
    ): DynaResponse<TimelineAroundResp>

    /**
     * Every parameter except the two paging ones is a non-null String, so Retrofit always sends
     * each key, as "key=" when the caller passes an empty string. Leaving a key out entirely would
     * need the parameter type to become nullable.
     */
    @GET("/dyna-melodex/gallery/record-box/list")
    suspend fun getRecordBoxCommonList(
        @Query("uid") uid: String,
        @Query("firstBoxId") firstBoxId: String,
        @Query("originSite") originSite: String,
        @Query("genreId") genreId: String,
        @Query("lastId") lastId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<RecordBoxEntity>>

    /**
     * limitNum is nullable and is dropped from the query when null. loadedBoxIds is one joined
     * string.
     */
    @GET("/dyna-melodex/gallery/record-box/random-list")
    suspend fun getRecordBoxRandomList(
        @Query("loadedBoxIds") loadedBoxIds: String,
        @Query("limitNum") limitNum: Int?,
        @Query("firstBoxId") firstBoxId: String,
    ): DynaResponse<ListEntity<RecordBoxEntity>>

    /**
     * Pages record boxes filtered only by genreId, without the uid or cursor keys that the common
     * list sends.
     */
    @GET("/dyna-melodex/gallery/record-box/genre-list")
    suspend fun getRecordBoxGenreList(
        @Query("genreId") genreId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<RecordBoxEntity>>

    /**
     * Pages the boxes published by the given uid, in the same ListEntity<RecordBoxEntity> shape as
     * the other record-box lists.
     */
    @GET("/dyna-melodex/gallery/record-box/my-publish")
    suspend fun getMineRecordBoxList(
        @Query("uid") uid: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<RecordBoxEntity>>

    /**
     * Takes no paging parameters, only an entityId and firstEntityId pair.
     */
    @GET("/dyna-melodex/gallery/record-box/my-list")
    suspend fun getRecordBoxMyList(
        @Query("entityId") entityId: String,
        @Query("firstEntityId") firstEntityId: String,
    ): DynaResponse<ListEntity<RecordBoxEntity>>

    /**
     * Has no uid parameter, so which user's likes come back is not chosen by these arguments.
     */
    @GET("/dyna-melodex/gallery/record-box/like-list")
    suspend fun getMineLikedRecordBoxList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<RecordBoxEntity>>

    /**
     * uid is nullable, and a null uid is left out of the query.
     */
    @GET("/dyna-melodex/gallery/record-wall/sticker/list")
    suspend fun getRecordWallStickerList(@Query("uid") uid: Long?): DynaResponse<List<RecordWallSticker>>

    /**
     * defaultStickerId defaults to null and is then omitted, so Kotlin callers can request the
     * panel with uid alone.
     */
    @GET("/dyna-melodex/gallery/record-wall/sticker/gift-panel")
    suspend fun getRecordWallStickerGiftPanel(
        @Query("uid") uid: Long?,
        @Query("defaultStickerId") defaultStickerId: Long? = null,
    ): DynaResponse<RecordWallStickerGiftPanel>

    /**
     * Shares its path with the String overload below but decodes into RecordWallStickerSummary.
     * Kotlin picks the overload from the argument type: a Long? selects this one and a String
     * selects the other, each with its own model.
     */
    @GET("/dyna-melodex/gallery/record-wall/sticker/summary")
    suspend fun getRecordWallStickerSummary(@Query("uid") uid: Long?): DynaResponse<RecordWallStickerSummary>

    /**
     * String-uid overload of the summary call. uid is non-null here, so it is always sent.
     */
    @GET("/dyna-melodex/gallery/record-wall/sticker/summary")
    suspend fun getRecordWallStickerSummary(@Query("uid") uid: String): DynaResponse<RecordWallStickerSummaryEntity>

    /**
     * Kotlin defaults pageNo to 1 and pageSize to 30, so getRecordWallStickerSenders(uid, 7)
     * requests pageNo=1&pageSize=30 for sticker 7. Java callers must pass both values explicitly.
     */
    @GET("/dyna-melodex/gallery/record-wall/sticker/senders")
    suspend fun getRecordWallStickerSenders(
        @Query("uid") uid: Long?,
        @Query("stickerId") stickerId: Long,
        @Query("pageNo") pageNo: Int = 1,
        @Query("pageSize") pageSize: Int = 30,
    ): DynaResponse<List<RecordWallStickerSenderItem>>

    /**
     * The only write in the sticker group. The request goes as a JSON body, and a typed result is
     * decoded from the response.
     */
    @POST("/dyna-melodex/gallery/record-wall/sticker/gift")
    suspend fun giftRecordWallSticker(@Body body: RecordWallStickerGiftRequest): DynaResponse<RecordWallStickerGiftResult>

    /**
     * pageSize defaults to 20 for Kotlin callers, so usually only pageNo is supplied.
     */
    @GET("/dyna-melodex/gallery/record-box/collect-page")
    suspend fun getRecordBoxCollectList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int = 20,
    ): DynaResponse<CollectRecordBoxList>

    /**
     * Pages the releases of one record box entityId, with pageSize again defaulting to 20.
     */
    @GET("/dyna-melodex/gallery/record-box/release-page")
    suspend fun getRecordReleasePage(
        @Query("entityId") entityId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int = 20,
    ): DynaResponse<RecordBoxReleasePageData>

    /**
     * Declared as POST but takes no parameters and no body, so Retrofit sends an empty request
     * body.
     */
    @POST("/dyna-melodex/gallery/record-box/collect-count")
    suspend fun recordBoxCollectCount(): DynaResponse<CollectRecordBoxCount>

    /**
     * Publishes a box from the JSON body and returns a typed update result, unlike the other
     * record-box writes, which return DynaResponse<Any>.
     */
    @POST("/dyna-melodex/gallery/record-box/freedom-publish")
    suspend fun recordBoxPublish(@Body items: RecordBoxUpdateEntity): DynaResponse<RecordBoxUpdateResult>

    /**
     * The payload is typed Any, so Gson decodes whatever arrives into generic maps, lists or
     * primitives. Callers must not cast it to a model class.
     */
    @POST("/dyna-melodex/gallery/record-box/like")
    suspend fun recordBoxLike(@Body items: RecordBoxLike): DynaResponse<Any>

    /**
     * Clears collected boxes as described by the body. Like the other collect writes, its payload
     * is untyped.
     */
    @POST("/dyna-melodex/gallery/record-box/clean-collect")
    suspend fun recordBoxCleanCollect(@Body item: CollectRecordBoxClean): DynaResponse<Any>

    /**
     * Adds boxes to the collection. removeRecordBoxCollect below is its counterpart and takes a
     * separate body type.
     */
    @POST("/dyna-melodex/gallery/record-box/add-collect")
    suspend fun addRecordBoxCollect(@Body items: AddCollectRecordBoxEntity): DynaResponse<Any>

    /**
     * Counterpart of addRecordBoxCollect.
     */
    @POST("/dyna-melodex/gallery/record-box/remove-collect")
    suspend fun removeRecordBoxCollect(@Body items: RemoveCollectRecordBoxEntity): DynaResponse<Any>

    /**
     * Deletion is keyed by both entityId and groupId. Both are sent as query parameters on a POST
     * with no body.
     */
    @POST("/dyna-melodex/gallery/record-box/delete")
    suspend fun deleteRecordBox(
        @Query("entityId") entityId: String,
        @Query("groupId") groupId: String,
    ): DynaResponse<Any>

    /**
     * Returns genre tabs as a read-only List, unlike the ArrayList used by the navigation calls.
     */
    @GET("/dyna-melodex/gallery/record-box/genres")
    suspend fun getRecordBoxGenres(): DynaResponse<List<RecordBoxTab>>

    /**
     * Single-id form of getReleaseBrief below; it returns one RecordEntity rather than a list.
     */
    @GET("/dyna-melodex/discography/release/brief")
    suspend fun getReleaseBriefV1(@Query("entityId") entityId: String): DynaResponse<RecordEntity>

    /**
     * Retrofit expands the list into one repeated key per element, so listOf("a", "b") becomes
     * entityIds=a&entityIds=b, and an empty list adds no key at all. The Kotlin parameter name
     * albumIds differs from the query key.
     */
    @GET("/dyna-melodex/discography/release/multi/brief")
    suspend fun getReleaseBrief(@Query("entityIds") albumIds: List<String>): DynaResponse<List<RecordEntity>>

    /**
     * Deletes one play-history entry, identified by echoId and contentType in the query. The batch
     * form is deleteMultiRecordPlayMusic.
     */
    @POST("/dyna-lego/record/play/delete")
    suspend fun deleteRecordPlayMusic(
        @Query("echoId") echoId: Long,
        @Query("contentType") contentType: Int,
    ): DynaResponse<Any>

    /**
     * Returns a list of count entries rather than a single number. getCollectionCount uses the
     * same MyMusicCountBean shape for favourites.
     */
    @GET("/dyna-lego/record/play/count")
    suspend fun getRecordCount(): DynaResponse<List<MyMusicCountBean>>

    /**
     * Rx form of getRecordList, paging play history for one contentType.
     */
    @GET("/dyna-lego/record/play/list")
    fun getRecordListRx(
        @Query("contentType") contentType: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): Observable<DynaResponse<MusicDataBean>>

    /**
     * Suspend form of the play-history page. The favourites list further down uses identical
     * parameters and MusicDataBean, so one parser serves both.
     */
    @GET("/dyna-lego/record/play/list")
    suspend fun getRecordList(
        @Query("contentType") contentType: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<MusicDataBean>

    /**
     * Uses the same MyMusicMultiDeleteBody as the favourite batch calls, so one object can drive
     * batch edits of both history and favourites.
     */
    @POST("/dyna-lego/record/play/multi/delete")
    suspend fun deleteMultiRecordPlayMusic(@Body items: MyMusicMultiDeleteBody): DynaResponse<Any>

    /**
     * Rx form of getCollectionList for favourites.
     */
    @GET("/dyna-lego/record/favourite/list")
    fun getCollectionListRx(
        @Query("contentType") contentType: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): Observable<DynaResponse<MusicDataBean>>

    /**
     * Suspend form of the favourites page, mirroring getRecordList's parameters.
     */
    @GET("/dyna-lego/record/favourite/list")
    suspend fun getCollectionList(
        @Query("contentType") contentType: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<MusicDataBean>

    /**
     * Counts favourites in the same list-of-entries shape as getRecordCount.
     */
    @GET("/dyna-lego/record/favourite/count")
    suspend fun getCollectionCount(): DynaResponse<List<MyMusicCountBean>>

    /**
     * Upload favourite album
     * 收藏单个专辑
     */
    @POST("/dyna-lego/record/favourite/upload")
    suspend fun uploadCollectionMusic(
        @Query("echoId") echoId: Long,
        @Query("contentType") contentType: Int,
    ): DynaResponse<Any>

    /**
     * cancel favourite album
     * 取消收藏专辑
     */
    @POST("/dyna-lego/record/favourite/cancel")
    suspend fun cancelCollectionMusic(
        @Query("echoId") echoId: Long,
        @Query("contentType") contentType: Int,
    ): DynaResponse<Any>

    /**
     * cancel favourite album
     * 取消收藏专辑
     */
    @POST("/dyna-lego/record/favourite/multi/cancel")
    suspend fun cancelMultiCollectionMusic(@Body items: MyMusicMultiDeleteBody): DynaResponse<Any>

    /**
     * Uploads play records in one batch body, whereas recordPlayEvent and uploadPlayRecord each
     * report one item through query parameters.
     */
    @POST("/dyna-lego/record/play/multi/upload")
    suspend fun uploadMultiRecordPlayMusic(@Body items: MusicPlayRecordFullUpdateRequest): DynaResponse<Any>

    /**
     * uid here is a non-null String, while the sticker calls take Long?, so callers convert the id
     * to whatever each endpoint declares.
     */
    @GET("/dyna-melodex/gallery/record-wall/list")
    suspend fun getUserRecordWallList(@Query("uid") uid: String): DynaResponse<List<CollectionRecordEntity>>

    /**
     * Updates the wall from a JSON body and returns an untyped payload.
     */
    @POST("/dyna-melodex/gallery/record-wall/update")
    suspend fun updateRecordWall(@Body items: RecordWallUpdateEntity): DynaResponse<Any>

    /**
     * Returns the collection list for the given uid as one entity rather than a paged ListEntity.
     */
    @GET("/dyna-melodex/gallery/record-list")
    suspend fun getUserRecordCollectionList(@Query("uid") uid: String): DynaResponse<UserCollectionListEntity>

    /**
     * Takes no parameters and returns the favourite groups in one response.
     */
    @GET("/dyna-melodex/gallery/favourite-melodex/list-groups")
    suspend fun getRecordsCollectionGroup(): DynaResponse<RecordsCollectionResponseEntity>

    /**
     * sort is nullable and dropped when null. filters is a non-null String, so it is always sent.
     * isDisplayBar is an Int rather than a Boolean, so the caller chooses the encoded value.
     */
    @GET("/dyna-melodex/gallery/favourite-melodex/list-releases")
    suspend fun getRecordsCollectionList(
        @Query("groupId") groupId: String,
        @Query("sort") sort: Int?,
        @Query("filters") filters: String,
        @Query("isDisplayBar") isDisplayBar: Int,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<RecordsListResponseInfo>

    /**
     * Parameterless statistics call for the favourite collection.
     */
    @GET("/dyna-melodex/gallery/favourite-melodex/statistics")
    suspend fun getRecordFavouriteStatistics(): DynaResponse<RecordFavouriteStatistics>

    /**
     * Every parameter is nullable, and all but groupId default to null. So getRecordsBarInfo("g1")
     * sends only groupId=g1, and getRecordsBarInfo(null) sends no query at all.
     */
    @GET("/dyna-melodex/gallery/favourite-melodex/bar-info")
    suspend fun getRecordsBarInfo(
        @Query("groupId") groupId: String?,
        @Query("keywords") keywords: String? = null,
        @Query("barcode") barcode: String? = null,
        @Query("sort") sort: Int? = null,
        @Query("filters") filters: String? = null,
    ): DynaResponse<RecordFilterMenu>

    /**
     * Pages uploaded records. No uid is passed, so the user is not chosen by these arguments.
     */
    @GET("/dyna-melodex/discography/my-upload")
    suspend fun getMyUploadedRecordList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<RecordEntity>>

    /**
     * Sends a batch of behaviour events as one JSON body and returns an untyped payload.
     */
    @POST("/dyna-lego/record/behavior-event/multi-upload")
    suspend fun uploadBehaviorEvent(@Body behaviorEvent: BehaviorEventPostBody): DynaResponse<Any>

    /**
     * Navigation list v1.
     */
    @GET("/dyna-lego/operation/nav/list")
    suspend fun getNavList(): DynaResponse<ArrayList<TabInfo>>

    /**
     * Navigation list v2.
     */
    @GET("/dyna-lego/operation/nav/list/v2")
    suspend fun getNavListV2(): DynaResponse<ArrayList<TabInfo>>

    // ================== POST ===================

    @GET("/dyna-lego/operation/post-labels")
    suspend fun getPostLabels(): DynaResponse<List<PostLabel>>

    /**
     * labelId selects which label's posts are paged. The response reuses ListEntity with
     * CardEpisodeModel items.
     */
    @GET("/dyna-lego/operation/post-list")
    suspend fun getPostList(
        @Query("labelId") labelId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<CardEpisodeModel>>

    /**
     * Fetches post entity details keyed by entityId. getPostVideoUrl below takes the same key but
     * uses a different path and a different response model.
     */
    @GET("/dyna-lego/operation/post/entity")
    suspend fun getVideoDetail(@Query("entityId") entityId: String): DynaResponse<VideoDetailInfo>

    /**
     * POST: 获取视频文件播放链接
     */
    @GET("/dyna-lego/media/down/url")
    suspend fun getPostVideoUrl(@Query("entityId") entityId: String): DynaResponse<VideoPlayEntity>

}
