/*
 * Gson-mapped description of one playable media resource, covering duration, codec, audio format
 * fields and its uri. Every field is nullable, so keys absent from the JSON come back as null
 * instead of failing the parse.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * The "data" key is kept as a raw JsonElement, so its shape is left for the caller to interpret.
 */
data class ResourcesItem(
    @field:SerializedName("duration")
    val duration: Int?,

    @field:SerializedName("codec")
    val codec: String?,

    @field:SerializedName("bitsPerSample")
    val bitsPerSample: Int?,

    @field:SerializedName("nrAudioChannels")
    val nrAudioChannels: Int?,

    @field:SerializedName("sampleFrequency")
    val sampleFrequency: Int?,

    @field:SerializedName("bitRate")
    val bitRate: Int?,

    @field:SerializedName("nominalBitRate")
    val nominalBitRate: Int?,

    @field:SerializedName("mimeType")
    val mimeType: String?,

    @field:SerializedName("uri")
    val uri: String?,
    @field:SerializedName("gdData")
    val gdResourceInfo: GoerdynaResourceInfo?,
    @field:SerializedName("data")
    val gdElementInfo: JsonElement?,
)
