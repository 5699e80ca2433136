/*
 * Holds the optional details of a listed resource, including performers and musical style.
 * putToContainer writes each of them into a JSON event container under its snake_case key.
 */
package com.solnodex.analytics.data

import org.json.JSONObject

data class AnalyticsListInfoProperty(
    /**
     * 当前资源类型
     */
    val listType: String? = null,
    /**
     * 当前资源名称
     */
    val listName: String? = null,
    /**
     * 当前资源 id
     */
    val listId: String? = null,
    /**
     * 表演者
     */
    val performers: String? = null,
    /**
     * 乐曲风格
     */
    val styleOfMusic: String? = null,
) : TrackProperty {

    companion object {
        /**
         * Shared instance with every field null, for events that have no list details.
         */
        val default = AnalyticsListInfoProperty()
    }

    override fun putToContainer(container: JSONObject) {
        container.putIfNotNull("list_type", listType)
        container.putIfNotNull("list_name", listName)
        container.putIfNotNull("list_id", listId)
        container.putIfNotNull("performers", performers)
        // The camelCase field styleOfMusic is written under the key style_of_music.
        container.putIfNotNull("style_of_music", styleOfMusic)
    }
}
