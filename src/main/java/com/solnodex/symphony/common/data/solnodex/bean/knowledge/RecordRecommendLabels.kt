package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName
import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action

/**
 * A rank, award or aggregate label shown on a recommended record; action opens its page.
 */
data class RecordRecommendLabels(
    @SerializedName("title") val title: String? = null,
    @SerializedName("action") val action: Action? = null,
)
