/*
 * Carries one timeline release entry parsed from JSON. Every property is nullable with a null
 * default, so any key the response omits stays null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.google.gson.annotations.SerializedName

data class TimelineReleaseInfoResp(
    val action: Action? = null,
    val artistNames: List<String>? = null,
    val cover: String? = null,
    val entityId: String? = null,
    val format: String? = null,
    @SerializedName("formatType")
    val formatType: Int? = null,
    val recordMarkStatus: Int? = null,
    val releaseYear: Int? = null,
    val status: Int? = null,
    @SerializedName("styleOrGenre")
    val styleOrGenre: String? = null,
    val title: String? = null,
    @SerializedName("subFormatType")
    val subFormatType: String? = null
)
