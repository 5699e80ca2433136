package com.solnodex.symphony.common.data.solnodex.bean.video.details

import com.google.gson.annotations.SerializedName
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Creator

/**
 * A video recommended beside another; releaseTime is a timestamp as a string.
 */
data class RelateContent(
    @SerializedName("id") val id: String? = null,
    @SerializedName("contentType") val contentType: Int? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("pic") val pic: String? = null,
    @SerializedName("creator") val creator: Creator? = null,
    @SerializedName("releaseTime") val releaseTime: String? = null,
    @SerializedName("action") val action: Action? = null,
)
