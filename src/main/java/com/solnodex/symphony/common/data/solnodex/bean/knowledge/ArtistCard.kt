/*
 * Gson-mapped card holding one RecordEntity plus paging data: a total count defaulting to 0, a
 * hasMore flag defaulting to false, and an optional more action.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

data class ArtistCard(
    @SerializedName("item")
    val item: RecordEntity?,
    @SerializedName("totalCount")
    val totalCount: Int = 0,
    @SerializedName("hasMore")
    val hasMore: Boolean = false,
    @SerializedName("contentType")
    val contentType: String?,
    @SerializedName("moreAction")
    val moreAction: Action? = null
)
