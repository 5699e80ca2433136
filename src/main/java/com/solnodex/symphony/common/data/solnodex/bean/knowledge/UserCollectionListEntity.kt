/*
 * Gson-mapped list holding records, a total count and a separate walls list of the same record
 * type.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class UserCollectionListEntity(
    @SerializedName("records")
    val records: List<CollectionRecordEntity>? = null,
    @SerializedName("total")
    val total: Int? = null,
    @SerializedName("walls")
    val walls: List<CollectionRecordEntity>? = null
)
