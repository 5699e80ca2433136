/*
 * Gson-mapped reply holding a release id, a list of PreviewAudioItem entries and format type
 * codes, all nullable.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class PreviewAudioResponse(
    @SerializedName("releaseId")
    val releaseId: Long?,
    @SerializedName("items")
    val items: List<PreviewAudioItem>? = emptyList(),
    @SerializedName("formatType")
    val formatType: Int? = null,
    @SerializedName("subFormatType")
    val subFormatType: String? = null
)
