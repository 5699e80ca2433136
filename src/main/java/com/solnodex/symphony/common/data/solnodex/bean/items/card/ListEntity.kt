/*
 * A generic list result read by Gson from the JSON keys named in each annotation: items holds
 * elements of type T, and every field except total may be null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.items.card

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ListEntity<T>(
    @SerializedName(value = "total")
    val total: Int,
    @SerializedName(value = "lastId")
    val lastId: String?,
    @SerializedName(value = "items")
    val items: List<T>?,
    @SerializedName(value = "hasMore")
    val hasMore: Boolean?,
    @SerializedName(value = "action")
    val action: Action?,
    @SerializedName(value = "publishSetting")
    val publishSetting: MinePublicTopicConfig? = null,
): Serializable{
    companion object {
        private const val serialVersionUID = -8167208871606401813L
    }
}
