package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * The gift panel: stickers the viewer may give, and those already given to this wall.
 */
data class RecordWallStickerGiftPanel(
    @SerializedName("availableStickers") val availableStickers: List<RecordWallSticker>? = null,
    @SerializedName("giftedStickers") val giftedStickers: List<RecordWallSticker>? = null,
)
