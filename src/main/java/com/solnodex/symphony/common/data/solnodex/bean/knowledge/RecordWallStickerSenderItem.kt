package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * 记录墙贴纸赠送者项（包含creator和firstGiftAt）
 */
data class RecordWallStickerSenderItem(
    @SerializedName("creator")
    val creator: RecordWallStickerSenderCreator? = null,

    @SerializedName("firstGiftAt")
    val firstGiftAt: String? = null
)
