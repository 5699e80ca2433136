/*
 * Gson-mapped search page: total, optional records and filter menu, plus title and Action.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

data class SearchRecordsListResponse(
    @SerializedName("total") val total: Int,
    @SerializedName("items") val items: List<RecordEntity>?,
    @SerializedName("bar") val bar: RecordFilterMenu?,
    @SerializedName("title") val choiceModeTitle:String?,
    @SerializedName("action") val action: Action?,
)
