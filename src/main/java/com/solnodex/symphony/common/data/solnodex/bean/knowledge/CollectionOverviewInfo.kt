/*
 * Gson-mapped collection summary whose fields all default to empty values when the JSON omits
 * them.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.google.gson.annotations.SerializedName

data class CollectionOverviewInfo(
    @SerializedName("entityId")
    val entityId: String = "",  // 收藏夹ID

    @SerializedName("properTitle")
    val properTitle: String = "", // 收藏夹名称

    @SerializedName("cover")
    val cover: String = "", // 收藏夹封面

    @SerializedName("collectSummary")
    val collectSummary: List<RecordEntity> = emptyList()
) {
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; it
     * starts as false.
     */
    var isInit: Boolean = false
}
