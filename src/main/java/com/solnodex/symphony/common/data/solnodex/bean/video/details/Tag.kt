package com.solnodex.symphony.common.data.solnodex.bean.video.details

import com.google.gson.annotations.SerializedName

/**
 * A tag shown on a video.
 */
data class Tag(
    @SerializedName("name") val name: String? = null,
)
