/*
 * Gson-mapped favourite totals; the total purchase price arrives as a String, so any arithmetic
 * must parse it first.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordFavouriteStatistics(
    @SerializedName("totalCount") val totalCount: Int? = null,
    @SerializedName("totalPurchasePrice") val totalPurchasePrice: String? = null
)
