package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * The last sticker given to a wall, as RecordWallStickerSummaryEntity reads it.
 */
data class RecordWallLastGiftStickerEntity(
    @SerializedName("stickerId") val stickerId: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
)
