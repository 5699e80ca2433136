/*
 * Response element that holds a Spotify preset, which may be null, under "spotifyPreset", with the
 * type field set to that same name.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class DynaSpeakerSpotifyInfoResponseEntity(
    @SerializedName("spotifyPreset") val spotifyPreset: SpeakerSpotifyPresetEntity?
) : DynaSpeakerNetElementEntity() {
    @SerializedName("type") val type: String = "spotifyPreset"
}
