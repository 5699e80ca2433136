package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * A sticker on a records wall; giftUvCount is the number of users who gave it.
 */
data class RecordWallSticker(
    @SerializedName("stickerId") val stickerId: Long? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("imageUrl") val imageUrl: String? = null,
    @SerializedName("giftUvCount") val giftUvCount: Int? = null,
)
