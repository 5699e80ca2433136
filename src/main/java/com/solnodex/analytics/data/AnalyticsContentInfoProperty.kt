/*
 * Carries the optional fields of one content item, along with search and suggestion terms.
 * putToContainer copies them into a JSON event container under fixed lowercase keys.
 */
package com.solnodex.analytics.data

import org.json.JSONObject

data class AnalyticsContentInfoProperty(
    /**
     * 当前内容名称
     */
    val contentName: String? = null,
    /**
     * 内容 id
     */
    val contentId: String? = null,
    /**
     * 当前内容类型
     */
    val contentType: String? = null,
    /**
     * 当前内容下标
     */
    val contentOffset: String? = null,
    /**
     * 搜索词
     */
    val searchterm: String? = null,
    /**
     * 是否在售
     */
    val onSale: String? = null,
    /**
     * 联想词
     */
    val associaterm: String? = null
) : TrackProperty {
    companion object {
        /**
         * Shared instance with every field null, for events that have no content details.
         */
        val default = AnalyticsContentInfoProperty()
    }

    override fun putToContainer(container: JSONObject) {
        container.putIfNotNull("content_name", contentName)
        container.putIfNotNull("content_id", contentId)
        container.putIfNotNull("content_type", contentType)
        // contentOffset is already a String, so it is passed through as is, while the card offset
        // is converted from an Int.
        container.putIfNotNull("content_offset", contentOffset)
        container.putIfNotNull("searchterm", searchterm)
        container.putIfNotNull("associaterm", associaterm)
        // on_sale is written after associaterm, although onSale is declared before it.
        container.putIfNotNull("on_sale", onSale)
    }

}
