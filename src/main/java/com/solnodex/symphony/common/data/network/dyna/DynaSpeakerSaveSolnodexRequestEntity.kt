/*
 * Request element that wraps a Solnodex preset, which may be null, under the key "solnodexPreset",
 * with the type field set to that same tag.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class DynaSpeakerSaveSolnodexRequestEntity(
    @SerializedName("solnodexPreset") val solnodexPreset: SpeakerSolnodexPresetEntity?
) : DynaSpeakerNetElementEntity() {
    @SerializedName("type") val type: String = "solnodexPreset"
}
