/*
 * Page of collection groups from JSON: total defaults to 0 and groupCountLimit to null, while
 * items has no default and may be null.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class RecordsCollectionResponseEntity(
    @SerializedName("total")
    val total: Int = 0,

    @SerializedName("groupCountLimit")
    val groupCountLimit: Int? = null,

    @SerializedName("items")
    val items: List<RecordsCollectionGroupInfo>?
)
