/*
 * Gson-mapped wrapper holding one optional preset entity, null when absent.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class SpeakerPresetEntity(
    @SerializedName("spotifyPlay")
    val spotifyPlay: SpeakerSpotifyPresetEntity? = null
)
