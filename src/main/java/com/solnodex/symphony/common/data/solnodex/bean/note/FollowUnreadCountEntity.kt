package com.solnodex.symphony.common.data.solnodex.bean.note

import com.google.gson.annotations.SerializedName

/**
 * Number of unread notes in the follow feed.
 */
data class FollowUnreadCountEntity(
    @SerializedName("count")
    val count: Int? = null,
)
