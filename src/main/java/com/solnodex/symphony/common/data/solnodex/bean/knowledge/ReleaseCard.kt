/*
 * Gson-mapped card of record entities with a count, a content type code, a more-items flag and an
 * optional follow-up Action.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

data class ReleaseCard(
    @SerializedName("items") val items: List<RecordEntity> = emptyList(),
    @SerializedName("totalCount") val totalCount: Int = 0,
    @SerializedName("contentType") val contentType: Int = 0,
    @SerializedName("hasMore") val hasMore: Boolean = false,
    @SerializedName("moreAction") val moreAction: Action? = null,
)
