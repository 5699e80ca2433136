/*
 * Carries a video's duration as Gson reads it, kept as text.
 */
package com.solnodex.symphony.common.data.solnodex.bean.video.details

import com.google.gson.annotations.SerializedName

data class VideoInfo(
    @SerializedName("duration")
    val duration: String? = null
)
