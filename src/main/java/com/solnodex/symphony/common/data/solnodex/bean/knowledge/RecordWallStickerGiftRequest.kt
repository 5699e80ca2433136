package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * 记录墙贴纸赠送请求
 */
data class RecordWallStickerGiftRequest(
    @SerializedName("authCookie")
    val authCookie: String?,
    @SerializedName("uid")
    val uid: Long?,
    @SerializedName("stickerIds")
    val stickerIds: List<Long>
)
