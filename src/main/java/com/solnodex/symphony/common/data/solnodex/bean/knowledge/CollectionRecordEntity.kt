/*
 * Gson-mapped entry in a collection, with all fields nullable. An offline check reads status.
 * isRealData tells real entries from default_ placeholders.
 */
package com.solnodex.symphony.common.data.solnodex.bean.knowledge

import com.solnodex.symphony.common.data.solnodex.bean.items.card.Action
import com.google.gson.annotations.SerializedName

data class CollectionRecordEntity(
    @SerializedName("entityId")
    val entityId: String?,  // 收藏夹ID

    @SerializedName("cover")
    val cover: String?, // 收藏封面

    @SerializedName("title")
    val title: String?, // 收藏名称

    @SerializedName("action")
    val action: Action? = null, // 收藏夹跳转

    @SerializedName("status")
    val status: Int? = null,

    @SerializedName("sortNo")
    var sortNo: Int? = null,

    @SerializedName("formatType")
    var formatType: Int? = null,

    @SerializedName("subFormatType")
    var subFormatType: String? = null,

) {
    /**
     * status = 10 表示离线状态
     * @return Boolean
     */
    fun isOffline() = status != null && status == 10

    companion object {
        /**
         * Placeholder with empty id, cover and title and every other field null; isRealData
         * returns false for it.
         */
        fun default_() = CollectionRecordEntity(
            entityId = "",
            cover = "",
            title = "",
        )
    }

    // entityId、cover、title 中任意一个非空即视为有效数据
    fun isRealData(): Boolean {
        // True once any of the three is non-null and non-empty; e.g. null id and cover with title
        // "a" gives true.
        return !(entityId.isNullOrEmpty() && cover.isNullOrEmpty() && title.isNullOrEmpty())
    }
}
