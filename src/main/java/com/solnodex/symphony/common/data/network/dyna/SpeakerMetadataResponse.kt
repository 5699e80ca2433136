/*
 * Gson model of a speaker metadata response, with every property nullable so that a missing JSON
 * key leaves it null.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * Gson fills error2 (typed Any?) with whatever JSON shape arrives: a string, number, map or list.
 */
data class SpeakerMetadataResponse(

    @SerializedName("playId")
    val playId: PlayId?,

    @SerializedName("controls")
    val controls: Controls?,

    @SerializedName("contextPath")
    val contextPath: String?,

    @SerializedName("trackRoles")
    val trackRoles: TrackRoles?,

    @SerializedName("state")
    val state: String?,

    @SerializedName("error")
    val error: String?,

    @SerializedName("error2")
    val error2: Any?,

    @SerializedName("ratingPath")
    val ratingPath: String?,

    @SerializedName("mediaRoles")
    val mediaRoles: MediaRoles?,

    @SerializedName("status")
    val status: Status?,

    @SerializedName("keepActive")
    val keepActive: Boolean?
)
