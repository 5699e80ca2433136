/*
 * Gathers optional extra display values for a card, each read by Gson from the JSON key of the
 * same name; three of them are var, so they can be rewritten after parsing.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and Gson keeps the defaults
 * for absent keys; formatType therefore reads -1 when its key is missing but null when the JSON
 * holds null.
 */
data class CardExtParams(
    @SerializedName("topicId")
    val topicId: String? = null,

    @SerializedName("topicTitle")
    val topicTitle: String? = null,

    @SerializedName("briefDescription")
    val briefDescription: String? = null,

    @SerializedName("imageColorScale")
    val imageColorScale: String? = null,

    @SerializedName("labelDesc")
    val labelDesc: String? = null,

    @SerializedName("imageUrl")
    val imageUrl: String? = null,

    @SerializedName("interactDesc")
    var interactDesc: String? = null,

    @SerializedName("noteUpdateDesc")
    var noteUpdateDesc: String? = null,

    @SerializedName("styleOrGenre")
    var styleOrGenre: String? = null,

    @SerializedName("formatType")
    val formatType: Int? = -1,

    @SerializedName("subFormatType")
    val subFormatType: String? = null
)
