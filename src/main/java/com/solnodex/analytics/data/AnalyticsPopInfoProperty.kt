/*
 * Holds the name of the popup an event relates to and writes it under pop_name into a JSON
 * container.
 */
package com.solnodex.analytics.data

import org.json.JSONObject

data class AnalyticsPopInfoProperty(
    /**
     * 当前弹窗名称
     */
    val popName: String? = null
) : TrackProperty {

    companion object {
        /**
         * Shared instance whose popup name is null.
         */
        val default = AnalyticsPopInfoProperty()
    }

    override fun putToContainer(container: JSONObject) {
        container.putIfNotNull("pop_name", popName)
    }
}
