/*
 * Wraps a list-playback value in a request whose path and role are fixed.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class SpeakerPlaySolnodexListRequestEntity(
    @SerializedName("value")
    val valueEntity: SpeakerPlaySolnodexListRequestValueEntity
) {
    /**
     * This is declared in the body rather than the constructor, so callers cannot change it, but
     * Gson still serializes it.
     */
    @SerializedName("path")
    val path = "goerdyna:api/startListPlayback"

    @SerializedName("role")
    val role = "activate"

}
