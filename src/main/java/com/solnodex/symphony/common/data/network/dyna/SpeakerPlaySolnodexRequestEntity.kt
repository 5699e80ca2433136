/*
 * Single-item playback request built on DynaSpeakerNetElementEntity. It carries an encoded group
 * tag, and groupTitle decodes and caches it in the transient _gdTag.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.solnodex.infra.tool.extensions.base64ToString
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class SpeakerPlaySolnodexRequestEntity(
    @SerializedName("authCookie")
    val authCookie: String = "",

    @SerializedName("echoId")
    val echoId: Long = 0,

    @SerializedName("contentType")
    val contentType: Int = 0,

    @SerializedName("gdTag")
    val gdTag: String = "",

    @SerializedName("echoList")
    val echoList: List<SpeakerPlayItem>? = null,

    @SerializedName("currentEcho")
    val currentEcho: SpeakerPlayItem? = null

) : DynaSpeakerNetElementEntity(){

    /**
     * This and pageSize are body properties, so every request sends page 1 with 30 items.
     */
    @SerializedName("pageNo")
    val pageNo = 1

    @SerializedName("pageSize")
    val pageSize = 30

    @Transient
    private var _gdTag: SpeakerGdTag? = null

    @Transient
    var cover: String? = null

    val groupTitle: String
        get() {
            tryParseGdTag()
            return _gdTag?.groupTitle ?: ""
        }

    // gdTag holds base64-encoded JSON of a SpeakerGdTag
    private fun tryParseGdTag() {
        // Unlike the list value class, there is no emptiness check, so decoding is attempted
        // whenever the cache is null. A thrown exception is printed and leaves groupTitle empty.
        if (_gdTag == null) {
            try {
                val jsonStr = gdTag.base64ToString()
                _gdTag = Gson().fromJson<SpeakerGdTag>(jsonStr, SpeakerGdTag::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
