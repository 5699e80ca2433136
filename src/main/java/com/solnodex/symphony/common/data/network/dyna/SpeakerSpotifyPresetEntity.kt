/*
 * Gson model of a speaker's Spotify preset. Each field maps to the JSON key of the same name and
 * is nullable, so absent keys deserialize as null.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class SpeakerSpotifyPresetEntity(
    @SerializedName("playbackPosition")
    val playbackPosition: Int?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("blob")
    val blob: String?,
    @SerializedName("trackUri")
    val trackUri: String?,
    @SerializedName("srcUri")
    val srcUri: String?,
    @SerializedName("playMode")
    val playMode: String?,
    @SerializedName("title")
    val title: String?
)
