package com.solnodex.symphony.common.data.solnodex.bean.video.details

import com.google.gson.annotations.SerializedName
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action

/**
 * An artist related to a video; action opens the artist page.
 */
data class RelateArtist(
    @SerializedName("name") val name: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("tagDesc") val tagDesc: String? = null,
    @SerializedName("action") val action: Action? = null,
)
