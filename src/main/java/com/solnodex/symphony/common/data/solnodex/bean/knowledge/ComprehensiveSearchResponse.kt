/*
 * Gson-mapped result of a combined search: a total count plus an optional artist card, release
 * card and Action, each nullable.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

data class ComprehensiveSearchResponse(
    @SerializedName("total")
    val total: Int = 0,

    @SerializedName("artistCard")
    val artistCard: ArtistCard?,

    @SerializedName("releaseCard")
    val releaseCard: ReleaseCard?,

    @SerializedName("action")
    val action: Action?
)
