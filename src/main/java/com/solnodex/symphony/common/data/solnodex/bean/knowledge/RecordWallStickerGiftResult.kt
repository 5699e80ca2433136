package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * 记录墙贴纸赠送结果
 */
data class RecordWallStickerGiftResult(
    @SerializedName("addedCount")
    val addedCount: Int? = null,
    @SerializedName("duplicateCount")
    val duplicateCount: Int? = null,
    @SerializedName("addedStickerIds")
    val addedStickerIds: List<Long>? = null
)
