package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * 唱片箱-喜欢
 */
data class RecordBoxLike (
    @SerializedName("authCookie")
    val authCookie: String?,
    @SerializedName("entityId")
    val entityId: String,
    @SerializedName("dislike")
    val dislike: Boolean
)
