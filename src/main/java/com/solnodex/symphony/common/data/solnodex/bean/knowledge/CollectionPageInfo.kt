/*
 * Gson-mapped page for one collection: numeric id, name, cover, item count, optional "base"
 * AggrTopInfo and RecordEntity items.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so missing keys keep these values.
 */
data class CollectionPageInfo(
    @SerializedName("entityId")
    val entityId: Long = 0L,  // 收藏夹ID

    @SerializedName("name")
    val name: String = "",  // 收藏夹名称

    @SerializedName("cover")
    val cover: String = "", // 收藏夹封面

    @SerializedName("total")
    val total: Int = 0, // 个数

    @SerializedName("base")
    val base: AggrTopInfo? = null, // 功能栏

    @SerializedName("items")
    val items: List<RecordEntity> = emptyList(),
)
