/*
 * Builds a playback group tag and encodes it as a Base64 JSON string, logging the result at debug
 * level.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.solnodex.infra.log.DynaLog
import com.solnodex.infra.tool.extensions.toBase64
import com.solnodex.infra.tool.extensions.toJson
import com.google.gson.annotations.SerializedName

/**
 * Gson writes each field under the short key in its annotation, for example groupTitle as "t".
 */
data class SpeakerGdTag(
    @SerializedName("t") val groupTitle: String?,
    @SerializedName("s") val sourceType: Int? = null,
    @SerializedName("ct") val contentType: Int? = null,
    @SerializedName("ids") val echoIds: String? = null
) {

    // Serializes this tag to JSON and encodes it as Base64
    fun toEncodeString() : String {
        val value = toJson().toBase64()
        DynaLog.d("playback gdTag = $value")
        return value
    }
}
