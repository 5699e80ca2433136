/*
 * Gson-mapped media item: display text such as title, icon and descriptions, a path, type strings,
 * playability and persistence flags, and nested mediaData and speakerContext objects. Every
 * property is nullable, so a key missing from the JSON leaves its property null.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

data class MediaRoles(
    @field:SerializedName("longDescription")
    val longDescription: String?,

    @field:SerializedName("path")
    val path: String?,

    @field:SerializedName("containerPlayable")
    val containerPlayable: Boolean?,

    @field:SerializedName("persistentMetaData")
    val persistentMetaData: Boolean?,

    @field:SerializedName("mediaData")
    val mediaData: MediaData?,

    @field:SerializedName("releaseDate")
    val releaseDate: String?,

    @field:SerializedName("audioType")
    val audioType: String?,

    @field:SerializedName("speakerContext")
    val speakerContext: SpeakerContext?,

    @field:SerializedName("icon")
    val icon: String?,

    @field:SerializedName("disabled")
    val disabled: Boolean?,

    @field:SerializedName("title")
    val title: String?,

    @field:SerializedName("type")
    val type: String?
)
