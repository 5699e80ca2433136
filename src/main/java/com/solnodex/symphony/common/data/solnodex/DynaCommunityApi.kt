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

import unnamed.ds7
import unnamed.nf3
import unnamed.ry6
import unnamed.t60

interface DynaCommunityApi {

    /**
     * 是否隐藏了关注或粉丝的可见
     */
    @nf3("/dyna-sphere/creator/privacy-setting")
    suspend fun getPrivacySetting(): DynaResponse<PrivacySettingResponse>

    /**
     * 更新关注或粉丝的可见
     */
    @ry6("/dyna-sphere/creator/privacy-setting")
    suspend fun setPrivacySetting(
        @ds7("isHideFollowing") isHideFollowing: Int,
        @ds7("isHideFollower") isHideFollower: Int
    ): DynaResponse<Any>

    /**
     * 关注用户
     */
    @ry6("/dyna-sphere/community/user-relation/follow")
    suspend fun followUser(
        @ds7("targetUid") targetUid: Long
    ): DynaResponse<UserRelationResponse>

    /**
     * 取消关注用户
     */
    @ry6("/dyna-sphere/community/user-relation/unfollow")
    suspend fun unfollowUser(
        @ds7("targetUid") targetUid: Long
    ): DynaResponse<UserRelationResponse>

    /**
     * 获取地区列表
     */
    @nf3("/dyna-foundation/tool/region/children")
    suspend fun getRegionChildren(
        @ds7("parentCode") parentCode: String
    ): DynaResponse<List<RegionChildrenResponse>>

    /**
     * 获取交易地区列表
     */
    @nf3("/dyna-foundation/tool/trade/region/children")
    suspend fun getTradeRegionChildren(
        @ds7("parentCode") parentCode: String
    ): DynaResponse<List<RegionChildrenResponse>>

    /**
     * 搜索用户接口
     */
    @nf3("/dyna-sphere/creator/keyword")
    suspend fun searchUsers(
        @ds7("keywords") noteId: String,
        @ds7("pageNo") pageNo: Int,
        @ds7("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<SearchUser>>

    /**
     * 获取消息未读数
     */
    @nf3("/dyna-sphere/message/unread-count/v2")
    suspend fun messageUnreadCount(): DynaResponse<List<MessageUnread>>

    /**
     * 点赞/取消
     */
    @ry6("/dyna-sphere/community/entity/like")
    suspend fun like(
        @ds7("entityId") entityId: String,
        @ds7("contentType") contentType: Int,
        @ds7("dislike") dislike: Boolean,
    ): DynaResponse<Any>

    /**
     * 我的评论列表
     */
    @nf3("/dyna-sphere/community/record/my-comments")
    suspend fun releaseRatingList(
        @ds7("pageNo") pageNo: Int,
        @ds7("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<ReleaseRatingEntity>>

    /**
     * 获取收藏列表
     */
    @nf3("/dyna-sphere/note/collect-list")
    suspend fun getCollectedNoteFeed(
        @ds7("lastId") lastId: String,
        @ds7("pageSize") pageSize: Int
    ): DynaResponse<NoteCollectionListEntity>

    /**
     * 笔记收藏
     */
    @ry6("/dyna-sphere/community/note/collect")
    suspend fun noteCollect(
        @ds7("noteId") noteId: String,
        @ds7("disCollect") disCollect: Boolean,
    ): DynaResponse<Any>

    /**
     * 笔记点赞列表
     */
    @nf3("/dyna-sphere/community/post/like-list")
    suspend fun postLikeList(
        @ds7("lastId") lastId: String,
        @ds7("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<CardEpisodeModel>>

    /**
     * 获取单个笔记信息
     */
    @nf3("/dyna-sphere/note/note-detail")
    suspend fun noteDetails(
        @ds7("noteId") noteId: String
    ): DynaResponse<NoteDetailsEntity>

    /**
     * 笔记点赞/取消
     */
    @ry6("/dyna-sphere/community/like")
    suspend fun noteLike(
        @ds7("noteId") noteId: String,
        @ds7("dislike") dislike: Boolean
    ): DynaResponse<Any>

    /**
     * 评论或回复点赞/取消
     */
    @ry6("/dyna-sphere/community/comment/like")
    suspend fun noteCommentLike(
        @ds7("entityId") entityId: String,
        @ds7("commentId") commentId: String,
        @ds7("dislike") dislike: Boolean,
    ): DynaResponse<Any>

    /**
     * 评论回复列表
     */
    @nf3("/dyna-sphere/community/comment-reply")
    suspend fun noteCommentReplyList(
        @ds7("noteId") noteId: String,
        @ds7("commentId") commentId: String,
        @ds7("lastId") lastId: String,
        @ds7("pageSize") pageSize: Int
    ): DynaResponse<NoteReplyResponseEntity>

    /**
     * 笔记评论列表
     */
    @nf3("/dyna-sphere/community/note-comment")
    suspend fun commentList(
        @ds7("noteId") noteId: String,
        @ds7("commentId") commentId: String,
        @ds7("lastId") lastSortId: String,
        @ds7("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<NoteCommentEntity>>

    /**
     * 发布评论
     */
    @ry6("/dyna-sphere/community/comment/v2")
    suspend fun comment(
        @t60 request: CommentPublishRequest
    ): DynaResponse<NoteCommentEntity>

    /**
     *  获取我关注的笔记
     */
    @nf3("/dyna-sphere/note/my-follow")
    suspend fun followFeed(
        @ds7("lastId") lastId: String,
        @ds7("noteId") noteId: String,
        @ds7("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<NoteDetailsEntity>>

    /**
     *  获取我关注的笔记未读数量
     */
    @nf3("/dyna-sphere/note/my-follow/unread-cnt")
    suspend fun getFollowFeedUnreadCount(): DynaResponse<FollowUnreadCountEntity>

    /**
     *  获取我关注的话题列表
     */
    @nf3("/dyna-sphere/community/topic/subscribe-list")
    suspend fun getFollowTopicList(
        @ds7("pageNo") pageNo: Int,
        @ds7("pageSize") pageSize: Int
    ): DynaResponse<TopicList>

    /**
     *  我关注的笔记清除未读数量
     */
    @nf3("/dyna-sphere/note/my-follow/unread-finish")
    suspend fun clearFollowFeedUnreadCount(): DynaResponse<Any>

    /**
     *  话题列表
     */
    @nf3("/dyna-sphere/community/topic-list")
    suspend fun getTopicList(
        @ds7("pageNo") pageNo: Int,
        @ds7("pageSize") pageSize: Int
    ): DynaResponse<TopicList>

    /**
     *  话题详情
     */
    @nf3("/dyna-sphere/community/topic-detail")
    suspend fun getTopicDetail(
        @ds7("topicId") topicId: String
    ): DynaResponse<TopicDetail>

    /**
     *  被关联的笔记
     */
    @nf3("/dyna-sphere/note/topic-relate")
    suspend fun topicRelateNotes(
        @ds7("topicId") topicId: String,
        @ds7("targetType") targetType: String? = null,
        @ds7("noteId") noteId: String? = null,
        @ds7("lastId") lastId: String,
        @ds7("pageSize") pageSize: Int,
    ): DynaResponse<ListEntity<NoteDetailsEntity>>

    /**
     * 播讲内容收藏列表
     */
    @nf3("/dyna-sphere/community/post/collect-list")
    suspend fun postCollectList(
        @ds7("lastId") lastId: String,
        @ds7("pageSize") pageSize: Int
    ): DynaResponse<ListEntity<CardEpisodeModel>>


    /**
     * 订阅话题
     */
    @ry6("/dyna-sphere/community/topic-subscribe")
    suspend fun subscribeTopic(
        @ds7("topicId") topicId: String,
        @ds7("subscribeStatus") subscribeStatus: Int
    ): DynaResponse<Any>


    /**
     * 发布笔记
     */
    @ry6("/dyna-sphere/note/note-publish")
    suspend fun notePublish(
        @t60 request: NotePublishRequest,
    ): DynaResponse<NotePublish>

    /**
     * 笔记互动可见控制接口
     */
    @nf3("/dyna-sphere/note/update/view-status")
    suspend fun noteVisibleStatus(
        @ds7("noteId") noteId: String,
        @ds7("viewStatus") viewStatus: Int,
    ): DynaResponse<Any>

    /**
     * 删除笔记
     */
    @nf3("/dyna-sphere/note/delete")
    suspend fun deleteNote(
        @ds7("noteId") noteId: String,
    ): DynaResponse<Any>

    /**
     * 删除笔记评论
     */
    @ry6("/dyna-sphere/community/comment")
    suspend fun deleteComment(
        @ds7("noteId") noteId: String,
        @ds7("commentId") commentId: String,
        @ds7("delete") delete: Boolean,
    ): DynaResponse<Any>


    /**
     * 清空所有收藏
     */
    @ry6("/dyna-sphere/community/note/clean-collect")
    suspend fun cleanNoteCollect(): DynaResponse<Any>

    /**
     * 收藏对象
     */
    @ry6("/dyna-sphere/community/entity/collect")
    suspend fun collect(
        @ds7("entityId") entityId: String,
        @ds7("contentType") contentType: Int,
        @ds7("disCollect") disCollect: Boolean
    ): DynaResponse<Any>

    /**
     * 保存推荐一级的商店的资源
     */
    @ry6("/dyna-sphere/marketplace/owner/store/release-recommend")
    suspend fun saveStoreRecommendReleases(
        @t60 request: SaveStoreRecommendReleaseRequest
    ): DynaResponse<Any>

    /**
     * 二级商店详情（store/category）
     *
     * 入参：
     * - entityId：目标 ID（必填，string）
     * - type：目标实体类型（可选，默认不传）
     * - showAuditData：是否包含审核版（0/1，可选）
     */
    @nf3("/dyna-sphere/marketplace/store-detail")
    suspend fun getStoreDetail(
        @ds7("entityId") entityId: String,
        @ds7("type") type: String? = null,
        @ds7("showAuditData") showAuditData: Int? = null,
    ): DynaResponse<StoreDetailResponse>

    /**
     * 二级商店资源包列表（store/releases）
     *
     * 入参：
     * - entityId：目标 ID（必填，string）
     * - type：目标实体类型（默认 store）
     */
    @nf3("/dyna-sphere/marketplace/store-release-list")
    suspend fun getStoreReleaseList(
        @ds7("entityId") entityId: String,
        @ds7("type") type: String = "store",
    ): DynaResponse<List<StoreReleaseListItemResponse>>

    /**
     * 店铺活动详情
     *
     * @param activityId 活动 ID
     * @param showAuditData 是否包含审核版：0/1（可选）
     */
    @nf3("/dyna-sphere/marketplace/store-activity/detail")
    suspend fun getStoreActivityDetail(
        @ds7("activityId") activityId: String,
        @ds7("showAuditData") showAuditData: Int? = null,
    ): DynaResponse<StoreActivityDetailResponse>

    /**
     * 活动资源列表（store-activity/release-list）
     *
     * 入参：
     * - activityId：活动 ID（必填）
     * - showAuditData：是否包含审核版（0/1，可选）
     */
    @nf3("/dyna-sphere/marketplace/store-activity/release-list")
    suspend fun getStoreActivityReleaseList(
        @ds7("activityId") activityId: String,
        @ds7("showAuditData") showAuditData: Int? = null,
    ): DynaResponse<List<StoreReleaseListItemResponse>>

    /**
     * 提交二级商店审核（Owner）
     */
    @ry6("/dyna-sphere/marketplace/owner/store/submit-audit")
    suspend fun submitStoreAudit(
        @t60 request: SubmitStoreAuditRequest,
    ): DynaResponse<String>

    /**
     * 提交店铺活动审核
     */
    @ry6("/dyna-sphere/marketplace/owner/store-activity/submit-audit")
    suspend fun submitStoreActivityAudit(
        @t60 request: SubmitStoreActivityAuditRequest,
    ): DynaResponse<SubmitStoreActivityAuditResponse>

    /**
     * 删除店铺活动
     */
    @ry6("/dyna-sphere/marketplace/owner/store-activity/delete")
    suspend fun deleteStoreActivity(
        @t60 request: DeleteStoreActivityRequest,
    ): DynaResponse<Any>
}
