/*
 * Value of a list-playback request that carries an encoded group tag and decodes it lazily. Both
 * gdTag and groupTitle call tryParseGdTag, which caches the first successful result in _gdTag.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.solnodex.infra.tool.extensions.base64ToString
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SpeakerPlaySolnodexListRequestValueEntity(
    @SerializedName("authCookie")
    val authCookie: String,

    @SerializedName("items")
    val items: List<SpeakerPlayItem>,

    @SerializedName("gdTag")
    val gdTagStr: String = ""
) {



    @Transient
    private var _gdTag: SpeakerGdTag? = null

    @Transient
    var cover: String? = null

    val gdTag: SpeakerGdTag?
        get() {
            tryParseGdTag()
            return _gdTag
        }

    val groupTitle: String
        get() {
            tryParseGdTag()
            return _gdTag?.groupTitle ?: ""
        }

    // gdTagStr holds base64-encoded JSON of a SpeakerGdTag
    private fun tryParseGdTag() {
        // A failed parse leaves the cache null, so every later access retries decoding. An empty
        // gdTagStr skips decoding, making groupTitle empty.
        if (_gdTag == null && gdTagStr.isNotEmpty()) {
            try {
                val jsonStr = gdTagStr.base64ToString()
                _gdTag = Gson().fromJson<SpeakerGdTag>(jsonStr, SpeakerGdTag::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
