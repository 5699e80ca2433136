/*
 * Wraps the collected-box items with a message and a total count; items itself may be null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class CollectRecordBoxList(
    @SerializedName("items") val items: List<CollectRecordBoxItem>?,
    @SerializedName("message") val message: String?,
    @SerializedName("total") val total: Int?
)
