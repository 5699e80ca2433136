/*
 * Holds playback metadata read from JSON through Gson, with each property bound to the key named
 * in its @SerializedName annotation.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so a key missing from the JSON leaves that property null, and
 * callers must null-check even live and maximumRetryCount.
 */
data class MetaData(
    @SerializedName("prePlayData") val prePlayData: String?,
    @SerializedName("contentPlayContextPath") val contentPlayContextPath: String?,
    @SerializedName("contentStateChangePath") val contentStateChangePath: String?,
    @SerializedName("prePlayPath") val prePlayPath: String?,
    @SerializedName("serviceID") val serviceID: String?,
    @SerializedName("live") val live: Boolean?,
    @SerializedName("maximumRetryCount") val maximumRetryCount: Int?,
    @SerializedName("album") val album: String?,
    @SerializedName("artist") val artist: String?,
    @SerializedName("spotifyContentType") val spotifyContentType: String?
)
