/*
 * Gson-mapped page of record entities with a total count and an optional filter menu.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordsListResponseInfo(
    @SerializedName("total") val total: Int,
    @SerializedName("items") val items: List<RecordEntity>?,
    @SerializedName("bar") val bar: RecordFilterMenu?,
)
