/*
 * Summary of gifted stickers on a record wall, read from JSON through Gson's field-name mappings.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin adds a no-argument constructor and keys missing from
 * the JSON stay null.
 */
data class RecordWallStickerSummary(
    @SerializedName("isMaster") val isMaster: Boolean? = null,
    @SerializedName("totalGiftCount") val totalGiftCount: Int? = null,
    @SerializedName("visibleGiftCount") val visibleGiftCount: Int? = null,
    @SerializedName("hasVisibleSticker") val hasVisibleSticker: Boolean? = null,
    @SerializedName("giftedByMe") val giftedByMe: Boolean? = null,
    @SerializedName("lastGiftSticker") val lastGiftSticker: RecordWallSticker? = null,
)
