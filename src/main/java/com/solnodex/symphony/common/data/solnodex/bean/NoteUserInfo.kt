package com.solnodex.symphony.common.data.solnodex.bean

import com.google.gson.annotations.SerializedName

/**
 * 笔记相关的用户信息
 */
data class NoteUserInfo(
    @SerializedName("uid")
    override val uid: Long? = null,
    @SerializedName("nickname")
    override val nickname: String? = null,
    @SerializedName("avatar")
    override val avatar: String? = null,
    @SerializedName("region")
    override val region: String? = null,
    @SerializedName("userIntro")
    override val userIntro: String? = null,
    @Deprecated("使用stats.likeCount")
    @SerializedName("noteLikeCount")
    override val noteLikeCount: Int? = null,
    @SerializedName("stats")
    override val stats: UserCountStatus? = null,
    @SerializedName("relationStatus")
    override val relationStatus: Int? = null,

    @SerializedName("badges")
    val badges: List<UserBadge>?= null,

    @SerializedName("wearBadges")
    val wearBadges: List<UserBadge>? = null,

    @SerializedName("storeOwnerStatus")
    val storeOwnerStatus: Int? = null,

    @SerializedName("recordStores")
    val recordStores: List<UserRecordStore>? = null,
) : CommonUserInfo
