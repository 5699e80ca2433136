/*
 * Holds one user entry from a search response, mapped by Gson through the SerializedName keys;
 * every field is nullable and defaults to null, so absent keys leave null values.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.UserBadge
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

/**
 * Only relationStatus, followerCount and searchKey are var, so those three can be changed on an
 * instance after parsing while the rest stay fixed.
 */
data class SearchUser(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("pic")
    val pic: String? = null,
    @SerializedName("storeOwnerStatus")
    val storeOwnerStatus: Int? = null,
    @SerializedName("relationStatus")
    var relationStatus: Int? = null,
    @SerializedName("likeCount")
    val likeCount: Int? = null,
    /* 关注计数 */
    @SerializedName("followingCount")
    val followingCount: Int? = null,
    /* 粉丝计数 */
    @SerializedName("followerCount")
    var followerCount: Int? = null,
    @SerializedName("action")
    val action: Action? = null,
    @SerializedName("searchKey")
    var searchKey: String? = null,
    @SerializedName("wearBadges")
    val wearBadges: List<UserBadge>? = null
)
