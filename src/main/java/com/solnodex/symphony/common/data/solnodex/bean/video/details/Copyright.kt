package com.solnodex.symphony.common.data.solnodex.bean.video.details

import com.google.gson.annotations.SerializedName

/**
 * Copyright note of a video.
 */
data class Copyright(
    @SerializedName("desc") val desc: String? = null,
)
