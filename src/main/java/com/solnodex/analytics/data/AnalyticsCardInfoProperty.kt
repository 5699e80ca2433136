/*
 * Bundles the optional details of a card on screen and writes them into a JSON event container
 * under snake_case keys through the TrackProperty method putToContainer.
 */
package com.solnodex.analytics.data

import org.json.JSONObject

data class AnalyticsCardInfoProperty(
    /**
     * 当前区块类型
     */
    val cardType: String? = null,
    /**
     * 当前区块名称
     */
    val cardName: String? = null,
    /**
     * 当前区块ID
     */
    val cardId: String? = null,
    /**
     * 当前区块位置
     */
    val cardOffset: Int? = null,
) : TrackProperty {

    companion object {
        /**
         * Shared instance with every field null, for callers that have no card details.
         */
        val default = AnalyticsCardInfoProperty()
    }
    override fun putToContainer(container: JSONObject) {
        container.putIfNotNull("card_type", cardType)
        container.putIfNotNull("card_name", cardName)
        container.putIfNotNull("card_id", cardId)
        // The offset is stored as an Int but written as text, so 3 becomes "3".
        container.putIfNotNull("card_offset", cardOffset?.toString())
    }
}
