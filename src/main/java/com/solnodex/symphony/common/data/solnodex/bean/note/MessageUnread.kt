package com.solnodex.symphony.common.data.solnodex.bean.note

import com.google.gson.annotations.SerializedName

/**
 * Unread message count of one message type.
 */
data class MessageUnread(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("count")
    val count: Int? = null,
)
