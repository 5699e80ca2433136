/*
 * Gson-mapped preset holding a nullable title and description plus two optional play requests.
 */
package com.solnodex.symphony.common.data.network.dyna

import com.google.gson.annotations.SerializedName

/**
 * Both play fields default to null when the preset is built in Kotlin, so a preset can carry
 * either request alone, both, or neither.
 */
data class SpeakerSolnodexPresetEntity(
    @SerializedName("title")
    val title: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("goerdynaPlay")
    val goerdynaPlay: SpeakerPlaySolnodexRequestEntity? = null,
    @SerializedName("goerdynaListPlay")
    val goerdynaListPlay: SpeakerPlaySolnodexListRequestValueEntity? = null
)
