/*
 * Declares the Retrofit contract for the community and marketplace endpoints. Every method is a
 * suspend function whose reply is wrapped in DynaResponse, and most arguments travel as query
 * parameters; only comment, notePublish and the marketplace owner writes (recommend releases,
 * store and activity audit submission, activity deletion) send an object as the request body.
 * Lists page in two ways: searchUsers, releaseRatingList, getFollowTopicList and getTopicList take
 * a page number, while the note, comment, reply, like and collect feeds take a lastId cursor. For
 * those, the cursor for the next call comes from the previous reply, so pages must be requested in
 * order.
 */
package com.solnodex.symphony.common.data.solnodex

import com.solnodex.symphony.common.data.solnodex.bean.CommentPublishRequest
import com.solnodex.symphony.common.data.solnodex.bean.DynaResponse
import com.solnodex.symphony.common.data.solnodex.bean.NotePublish
import com.solnodex.symphony.common.data.solnodex.bean.NotePublishRequest
import com.solnodex.symphony.common.data.solnodex.bean.UserRelationResponse
import com.solnodex.symphony.common.data.solnodex.bean.items.card.CardEpisodeModel
import com.solnodex.symphony.common.data.solnodex.bean.items.card.ListEntity
import com.solnodex.symphony.common.data.solnodex.bean.knowledge.SearchUser
import com.solnodex.symphony.common.data.solnodex.bean.note.FollowUnreadCountEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.MessageUnread
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCollectionListEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteCommentEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteDetailsEntity
import com.solnodex.symphony.common.data.solnodex.bean.note.NoteReplyResponseEntity
import com.solnodex.symphony.common.data.solnodex.bean.release.ReleaseRatingEntity
import com.solnodex.symphony.common.data.solnodex.bean.setting.bean.PrivacySettingResponse
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicDetail
import com.solnodex.symphony.common.data.solnodex.bean.topic.TopicList

import retrofit2.http.Query
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Body

/**
 * Several writes are toggles carried by one flag on one path: like, noteLike and noteCommentLike
 * send dislike, while noteCollect and collect send disCollect. deleteComment sends a delete flag
 * to the same comment path without the v2 suffix that publishing uses. Retrofit leaves out any
 * query parameter whose value is null, so nullable and null-defaulted arguments are simply absent
 * from the request. For example, commentList("n1", null, null, 20) sends only noteId=n1 and
 * pageSize=20. getStoreReleaseList always sends a type, which is store unless the caller passes
 * another value. Some Kotlin parameter names differ from the query names they fill: searchUsers
 * sends noteId as keywords, commentList sends lastSortId as lastId, and tokenRefresh-style
 * renaming does not apply here. Calls that only acknowledge a change return DynaResponse<Any>, and
 * submitStoreAudit returns a String payload.
 */
interface DynaCommunityApi {

    /**
     * 是否隐藏了关注或粉丝的可见
     */
    @GET("/dyna-sphere/creator/privacy-setting")
    suspend fun getPrivacySetting(): DynaResponse<PrivacySettingResponse>

    /**
     * 更新关注或粉丝的可见
     */
    @POST("/dyna-sphere/creator/privacy-setting")
    suspend fun setPrivacySetting(
        @Query("isHideFollowing") isHideFollowing: Int,
        @Query("isHideFollower") isHideFollower: Int
    ): DynaResponse<Any>

    /**
     * 关注用户
     */
    @POST("/dyna-sphere/community/user-relation/follow")
    suspend fun followUser(
        @Query("targetUid") targetUid: Long
    ): DynaResponse<UserRelationResponse>

    /**
     * 取消关注用户
     */
    @POST("/dyna-sphere/community/user-relation/unfollow")
    suspend fun unfollowUser(
        @Query("targetUid") targetUid: Long
    ): DynaResponse<UserRelationResponse>

    /**
     * 获取地区列表
     */
    @GET("/dyna-foundation/tool/region/children")
    suspend fun getRegionChildren(
        @Query("parentCode") parentCode: String
    ): DynaResponse<List<RegionChildrenResponse>>

    /**
     * 获取交易地区列表
     */
    @GET("/dyna-foundation/tool/trade/region/children")
    suspend fun getTradeRegionChildren(
        @Query("parentCode") parentCode: String
    ): DynaResponse<List<RegionChildrenResponse>>

    /**
     * 搜索用户接口
     */
    @GET("/dyna-sphere/creator/keyword")
    suspend fun searchUsers(
        @Query("keywords") noteId: String,
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<SearchUser>>

    /**
     * 获取消息未读数
     */
    @GET("/dyna-sphere/message/unread-count/v2")
    suspend fun messageUnreadCount(): DynaResponse<List<MessageUnread>>

    /**
     * 点赞/取消
     */
    @POST("/dyna-sphere/community/entity/like")
    suspend fun like(
        @Query("entityId") entityId: String,
        @Query("contentType") contentType: Int,
        @Query("dislike") dislike: Boolean,
    ): DynaResponse<Any>

    /**
     * 我的评论列表
     */
    @GET("/dyna-sphere/community/record/my-comments")
    suspend fun releaseRatingList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<ReleaseRatingEntity>>

    /**
     * 获取收藏列表
     */
    @GET("/dyna-sphere/note/collect-list")
    suspend fun getCollectedNoteFeed(
        @Query("lastId") lastId: String,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<NoteCollectionListEntity>

    /**
     * 笔记收藏
     */
    @POST("/dyna-sphere/community/note/collect")
    suspend fun noteCollect(
        @Query("noteId") noteId: String,
        @Query("disCollect") disCollect: Boolean,
    ): DynaResponse<Any>

    /**
     * 笔记点赞列表
     */
    @GET("/dyna-sphere/community/post/like-list")
    suspend fun postLikeList(
        @Query("lastId") lastId: String,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<CardEpisodeModel>>

    /**
     * 获取单个笔记信息
     */
    @GET("/dyna-sphere/note/note-detail")
    suspend fun noteDetails(
        @Query("noteId") noteId: String
    ): DynaResponse<NoteDetailsEntity>

    /**
     * 笔记点赞/取消
     */
    @POST("/dyna-sphere/community/like")
    suspend fun noteLike(
        @Query("noteId") noteId: String,
        @Query("dislike") dislike: Boolean
    ): DynaResponse<Any>

    /**
     * 评论或回复点赞/取消
     */
    @POST("/dyna-sphere/community/comment/like")
    suspend fun noteCommentLike(
        @Query("entityId") entityId: String,
        @Query("commentId") commentId: String,
        @Query("dislike") dislike: Boolean,
    ): DynaResponse<Any>

    /**
     * 评论回复列表
     */
    @GET("/dyna-sphere/community/comment-reply")
    suspend fun noteCommentReplyList(
        @Query("noteId") noteId: String,
        @Query("commentId") commentId: String,
        @Query("lastId") lastId: String,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<NoteReplyResponseEntity>

    /**
     * 笔记评论列表
     */
    @GET("/dyna-sphere/community/note-comment")
    suspend fun commentList(
        @Query("noteId") noteId: String,
        @Query("commentId") commentId: String?,
        @Query("lastId") lastSortId: String?,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<NoteCommentEntity>>

    /**
     * 发布评论
     */
    @POST("/dyna-sphere/community/comment/v2")
    suspend fun comment(
        @Body request: CommentPublishRequest
    ): DynaResponse<NoteCommentEntity>

    /**
     *  获取我关注的笔记
     */
    @GET("/dyna-sphere/note/my-follow")
    suspend fun followFeed(
        @Query("lastId") lastId: String,
        @Query("noteId") noteId: String,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<NoteDetailsEntity>>

    /**
     *  获取我关注的笔记未读数量
     */
    @GET("/dyna-sphere/note/my-follow/unread-cnt")
    suspend fun getFollowFeedUnreadCount(): DynaResponse<FollowUnreadCountEntity>

    /**
     *  获取我关注的话题列表
     */
    @GET("/dyna-sphere/community/topic/subscribe-list")
    suspend fun getFollowTopicList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<TopicList>

    /**
     *  我关注的笔记清除未读数量
     */
    @GET("/dyna-sphere/note/my-follow/unread-finish")
    suspend fun clearFollowFeedUnreadCount(): DynaResponse<Any>

    /**
     *  话题列表
     */
    @GET("/dyna-sphere/community/topic-list")
    suspend fun getTopicList(
        @Query("pageNo") pageNo: Int,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<TopicList>

    /**
     *  话题详情
     */
    @GET("/dyna-sphere/community/topic-detail")
    suspend fun getTopicDetail(
        @Query("topicId") topicId: String
    ): DynaResponse<TopicDetail>

    /**
     *  被关联的笔记
     */
    @GET("/dyna-sphere/note/topic-relate")
    suspend fun topicRelateNotes(
        @Query("topicId") topicId: String,
        @Query("targetType") targetType: String? = null,
        @Query("noteId") noteId: String? = null,
        @Query("lastId") lastId: String,
        @Query("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<NoteDetailsEntity>>

    /**
     * 播讲内容收藏列表
     */
    @GET("/dyna-sphere/community/post/collect-list")
    suspend fun postCollectList(
        @Query("lastId") lastId: String,
        @Query("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<CardEpisodeModel>>


    /**
     * 订阅话题
     */
    @POST("/dyna-sphere/community/topic-subscribe")
    suspend fun subscribeTopic(
        @Query("topicId") topicId: String,
        @Query("subscribeStatus") subscribeStatus: Int
    ): DynaResponse<Any>


    /**
     * 发布笔记
     */
    @POST("/dyna-sphere/note/note-publish")
    suspend fun notePublish(
        @Body request: NotePublishRequest,
    ): DynaResponse<NotePublish>

    /**
     * 笔记互动可见控制接口
     */
    @GET("/dyna-sphere/note/update/view-status")
    suspend fun noteVisibleStatus(
        @Query("noteId") noteId: String,
        @Query("viewStatus") viewStatus: Int,
    ): DynaResponse<Any>

    /**
     * 删除笔记
     */
    @GET("/dyna-sphere/note/delete")
    suspend fun deleteNote(
        @Query("noteId") noteId: String,
    ): DynaResponse<Any>

    /**
     * 删除笔记评论
     */
    @POST("/dyna-sphere/community/comment")
    suspend fun deleteComment(
        @Query("noteId") noteId: String,
        @Query("commentId") commentId: String,
        @Query("delete") delete: Boolean,
    ): DynaResponse<Any>


    /**
     * 清空所有收藏
     */
    @POST("/dyna-sphere/community/note/clean-collect")
    suspend fun cleanNoteCollect(): DynaResponse<Any>

    /**
     * 收藏对象
     */
    @POST("/dyna-sphere/community/entity/collect")
    suspend fun collect(
        @Query("entityId") entityId: String,
        @Query("contentType") contentType: Int,
        @Query("disCollect") disCollect: Boolean
    ): DynaResponse<Any>

    /**
     * 保存推荐一级的商店的资源
     */
    @POST("/dyna-sphere/marketplace/owner/store/release-recommend")
    suspend fun saveStoreRecommendReleases(
        @Body request: SaveStoreRecommendReleaseRequest
    ): DynaResponse<Any>

    /**
     * 二级商店详情（store/category）
     *
     * 入参：
     * - entityId：目标 ID（必填，string）
     * - type：目标实体类型（可选，默认不传）
     * - showAuditData：是否包含审核版（0/1，可选）
     */
    @GET("/dyna-sphere/marketplace/store-detail")
    suspend fun getStoreDetail(
        @Query("entityId") entityId: String,
        @Query("type") type: String? = null,
        @Query("showAuditData") showAuditData: Int? = null,
    ): DynaResponse<StoreDetailResponse>

    /**
     * 二级商店资源包列表（store/releases）
     *
     * 入参：
     * - entityId：目标 ID（必填，string）
     * - type：目标实体类型（默认 store）
     */
    @GET("/dyna-sphere/marketplace/store-release-list")
    suspend fun getStoreReleaseList(
        @Query("entityId") entityId: String,
        @Query("type") type: String = "store",
    ): DynaResponse<List<StoreReleaseListItemResponse>>

    /**
     * 店铺活动详情
     *
     * @param activityId 活动 ID
     * @param showAuditData 是否包含审核版：0/1（可选）
     */
    @GET("/dyna-sphere/marketplace/store-activity/detail")
    suspend fun getStoreActivityDetail(
        @Query("activityId") activityId: String,
        @Query("showAuditData") showAuditData: Int? = null,
    ): DynaResponse<StoreActivityDetailResponse>

    /**
     * 活动资源列表（store-activity/release-list）
     *
     * 入参：
     * - activityId：活动 ID（必填）
     * - showAuditData：是否包含审核版（0/1，可选）
     */
    @GET("/dyna-sphere/marketplace/store-activity/release-list")
    suspend fun getStoreActivityReleaseList(
        @Query("activityId") activityId: String,
        @Query("showAuditData") showAuditData: Int? = null,
    ): DynaResponse<List<StoreReleaseListItemResponse>>

    /**
     * 提交二级商店审核（Owner）
     */
    @POST("/dyna-sphere/marketplace/owner/store/submit-audit")
    suspend fun submitStoreAudit(
        @Body request: SubmitStoreAuditRequest,
    ): DynaResponse<String>

    /**
     * 提交店铺活动审核
     */
    @POST("/dyna-sphere/marketplace/owner/store-activity/submit-audit")
    suspend fun submitStoreActivityAudit(
        @Body request: SubmitStoreActivityAuditRequest,
    ): DynaResponse<SubmitStoreActivityAuditResponse>

    /**
     * 删除店铺活动
     */
    @POST("/dyna-sphere/marketplace/owner/store-activity/delete")
    suspend fun deleteStoreActivity(
        @Body request: DeleteStoreActivityRequest,
    ): DynaResponse<Any>
}
