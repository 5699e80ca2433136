package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * Uses the same "solnodexPreset" key and type tag as the Solnodex preset request.
 */
data class DynaSpeakerSaveSpotifyRequestEntity(
    @SerializedName("solnodexPreset") val spotifyPreset: SpeakerPresetEntity?
) : DynaSpeakerNetElementEntity() {
    @SerializedName("type") val type: String = "solnodexPreset"
}
