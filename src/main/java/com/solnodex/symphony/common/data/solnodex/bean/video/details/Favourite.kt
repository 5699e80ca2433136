package com.solnodex.symphony.common.data.solnodex.bean.video.details

import com.google.gson.annotations.SerializedName

/**
 * Favourite state of a video.
 */
data class Favourite(
    @SerializedName("status") val status: Boolean? = null,
    @SerializedName("count") val count: Int? = null,
)
