/*
 * Has the same sticker-summary shape as RecordWallStickerSummary and is read from JSON with Gson.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * Differs only in typing lastGiftSticker as RecordWallLastGiftStickerEntity; all fields default to
 * null, so absent keys stay null.
 */
data class RecordWallStickerSummaryEntity(
    @SerializedName("isMaster") val isMaster: Boolean? = null,
    @SerializedName("totalGiftCount") val totalGiftCount: Int? = null,
    @SerializedName("visibleGiftCount") val visibleGiftCount: Int? = null,
    @SerializedName("hasVisibleSticker") val hasVisibleSticker: Boolean? = null,
    @SerializedName("giftedByMe") val giftedByMe: Boolean? = null,
    @SerializedName("lastGiftSticker") val lastGiftSticker: RecordWallLastGiftStickerEntity? = null,
)
