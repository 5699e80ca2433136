/*
 * Gson model of a track's metadata that maps each JSON key to a nullable field. mediaData and
 * speakerContext hold nested models, and the other fields are plain strings and booleans.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class TrackRoles(
    @SerializedName("longDescription")
    val longDescription: String?,
    @SerializedName("path")
    val path: String?,
    @SerializedName("containerPlayable")
    val containerPlayable: Boolean?,
    @SerializedName("persistentMetaData")
    val persistentMetaData: Boolean?,
    @SerializedName("mediaData")
    val mediaData: MediaData?,
    @SerializedName("releaseDate")
    val releaseDate: String?,
    @SerializedName("audioType")
    val audioType: String?,
    @SerializedName("speakerContext")
    val speakerContext: SpeakerContext?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("disabled")
    val disabled: Boolean?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("type")
    val type: String?
)
