/*
 * Describes the page an event came from, with an optional sub-tab name, and writes both into a
 * JSON container.
 */
package com.solnodex.analytics.data

import org.json.JSONObject

data class AnalyticsPageInfoProperty(
    /**
     * 当前页面名称
     */
    val pageName: String,
    /**
     * 二级 tab 页面名称
     */
    val subPageName: String? = null,
) : TrackProperty {
    /**
     * pageName has no default value, so this class has no all-null default instance.
     */
    override fun putToContainer(container: JSONObject) {
        container.putIfNotNull("page_name", pageName)
        container.putIfNotNull("sub_page_name", subPageName)
    }

}
