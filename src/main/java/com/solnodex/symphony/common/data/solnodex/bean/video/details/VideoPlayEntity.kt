/*
 * Holds a video's playable address and its expiry time as Gson reads them; each stays null when
 * absent.
 */
package com.solnodex.symphony.common.data.solnodex.bean.video.details

import com.google.gson.annotations.SerializedName

data class VideoPlayEntity(
    /**
     * 视频地址
     */
    @SerializedName("url")
    val url: String? = null,
    /**
     * 视频过期时间
     */
    @SerializedName("expire")
    val expire: Long? = null
)
